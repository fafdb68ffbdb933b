/*
 * Runs interstitial loads through the ad mediation layer under Robolectric and checks each
 * adapter's lifecycle by the messages it logs under the "Appodeal" tag. cache puts a single
 * request into the shared request list and starts a load. show then displays the ad, and idling
 * the main looper lets the posted callbacks run, so the close and reload messages are in the log
 * before it is read.
 */
package com.appodeal.ads;

import static android.os.Looper.getMainLooper;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.appodeal.ads.adapters.DebugVideoNetwork;
import com.appodeal.ads.adapters.InMobiNetwork;
import com.appodeal.ads.mediation.MraidAdapter;
import com.appodeal.ads.mediation.StartAppAdapter;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppodealAdaptersTest {
    /**
     * A fresh host activity for each test instance, used for both loading and showing.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void cache(AdNetwork network, String params) throws Exception {
        // The request list is static, so it is emptied first; only the one request built from
        // params is then loaded. Clearing the log means events() sees this load's messages alone.
        AdManager.requests.clear();
        AdManager.requests.add(new AdRequestData(network, new JSONObject(params)));
        ShadowLog.clear();
        Appodeal.cache(activity, Appodeal.INTERSTITIAL);
    }

    private List<String> events() {
        // Messages come back in logged order with nulls dropped, so a test can compare the whole
        // sequence.
        return ShadowLog.getLogsForTag("Appodeal").stream().map(item -> item.msg).filter(Objects::nonNull).collect(Collectors.toList());
    }

    @Test
    public void inMobiAndStartAppLoadShowAndClose() throws Exception {
        cache(InMobiNetwork.getInstance(), "{acc_id: 'a', placement_id: '7'}");
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        shadowOf(getMainLooper()).idle();
        // After a close the same request is loaded again, so each sequence ends with a second
        // loaded message.
        assertEquals(asList("loaded inmobi", "shown inmobi", "closed inmobi", "loaded inmobi"), events());

        cache(StartAppAdapter.getNetwork(), "{app_id: 'a'}");
        assertTrue(Appodeal.show(activity, Appodeal.INTERSTITIAL));
        shadowOf(getMainLooper()).idle();
        // This network also logs a finished message between shown and closed.
        assertEquals(asList("loaded startapp", "shown startapp", "finished startapp", "closed startapp", "loaded startapp"), events());
    }

    @Test
    public void mraidShowsInVideoActivity() throws Exception {
        cache(MraidAdapter.getNetwork(), "{html: '<p>ad</p>', width: '320', height: '480'}");
        Appodeal.show(activity, Appodeal.INTERSTITIAL);
        // Robolectric only records the activity that show starts, so the test builds VideoActivity
        // itself from that intent and creates it.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, shadowOf(activity).getNextStartedActivity()).create().get();
        shadowOf(getMainLooper()).idle();
        assertTrue(video.isFinishing());
        assertEquals(asList("loaded mraid", "shown mraid", "closed mraid", "loaded mraid"), events());
    }

    @Test
    public void debugListLoadsPickedNetworkForItsRequest() throws Exception {
        cache(DebugVideoNetwork.getInstance(), "{acc_id: 'a', placement_id: '7', offers: [{package_name: 'mraid:MRAID'},"
                + " {package_name: 'inmobi:InMobi', ecpm: '2.5', offer: true}]}");
        Appodeal.show(activity, Appodeal.INTERSTITIAL);
        ViewGroup container = activity.findViewById(android.R.id.content);
        ListView list = (ListView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
        assertEquals(1, list.getAdapter().getCount());
        // Of the two offers the list shows one; picking it finishes the host activity and loads
        // the picked network, with no show message.
        list.performItemClick(null, 0, 0);
        assertTrue(activity.isFinishing());
        assertEquals(asList("loaded debug_video", "loaded inmobi"), events());
    }

    @Test
    public void missingKeyFailsTheLoad() throws Exception {
        // The params lack acc_id, so the load fails and nothing is ready to show.
        cache(InMobiNetwork.getInstance(), "{placement_id: '7'}");
        assertTrue(events().contains("failed inmobi"));
        assertFalse(Appodeal.isLoaded(Appodeal.INTERSTITIAL));
    }
}
