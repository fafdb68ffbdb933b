/*
 * Adapter for InMobi interstitials registered as "inmobi". load reads acc_id and placement_id from
 * the request at the given position, initializes the SDK, creates an interstitial whose
 * InMobiListener reports back through AdCallbacks, applies location and user targeting, then
 * starts the load. show displays that interstitial only when it reports ready. The interstitial
 * and the mute flag are static, so each load replaces the interstitial that a later show uses,
 * whatever position show receives.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;
import android.location.Location;
import android.os.Build;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.UserSettings;
import com.appodeal.ads.AdManager;
import com.appodeal.ads.AdCallbacks;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkAdapter;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.sdk.InMobiSdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class InMobiNetwork extends AdNetworkAdapter {
    private static AdNetwork network;
    private static InMobiInterstitial interstitial;
    private static boolean muted = false;

    /**
     * Built once and cached; when the class check fails, the adapter slot stays null but the
     * AdNetwork is still created.
     */
    public static AdNetwork getInstance() {
        if (network == null) {
            InMobiNetwork networkAdapter = null;
            if (AdUtils.areClassesAvailable(InMobiNetwork.getRequiredClassNames())) {
                networkAdapter = new InMobiNetwork();
            }
            network = new AdNetwork(InMobiNetwork.getNetworkName(), InMobiNetwork.getActivityNames(), networkAdapter);
        }
        return network;
    }

    private static String getNetworkName() {
        return "inmobi";
    }

    private static String[] getActivityNames() {
        return new String[]{"com.inmobi.rendering.InMobiAdActivity"};
    }

    private static String[] getRequiredClassNames() {
        return new String[]{"com.inmobi.ads.InMobiInterstitial"};
    }

    @Override
    public void show(Activity activity, int position) {
        // When the interstitial is not ready, show does nothing and sends no callback.
        if (interstitial.isReady()) {
            interstitial.show();
        }
    }

    @Override
    public void load(Activity activity, int position, int layout) throws JSONException {
        // below API 14 the load is reported as failed
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            AdCallbacks.onLoadFailed(position, layout, network);
            return;
        }
        // A missing key makes getString throw JSONException, which load passes to its caller
        // before the SDK is touched.
        String accId = AdManager.requests.get(position).json.getString("acc_id");
        String placementId = AdManager.requests.get(position).json.getString("placement_id");
        InMobiSdk.init(activity, accId);
        // placement_id arrives as a string and must parse as a long.
        interstitial = new InMobiInterstitial(activity, Long.parseLong(placementId), new InMobiListener(network, position, layout));
        // Any targeting failure is logged and swallowed, so the load below still runs.
        try {
            Location location = AdUtils.getLocation(activity);
            if (location != null) {
                InMobiSdk.setLocation(location);
            }
            UserSettings userSettings = Appodeal.getUserSettings(activity);
            if (userSettings.getAge() != null) {
                InMobiSdk.setAge(userSettings.getAge().intValue());
            }
            if (userSettings.getInterests() != null) {
                InMobiSdk.setInterests(userSettings.getInterests());
            }
            // A gender other than FEMALE or MALE, null included, leaves the SDK gender unset.
            if (userSettings.getGender() == UserSettings.Gender.FEMALE) {
                InMobiSdk.setGender(InMobiSdk.Gender.FEMALE);
            } else if (userSettings.getGender() == UserSettings.Gender.MALE) {
                InMobiSdk.setGender(InMobiSdk.Gender.MALE);
            }
            // SCHOOL, UNIVERSITY and WORK map to three rising education levels; any other
            // occupation sets none.
            if (userSettings.getOccupation() == UserSettings.Occupation.SCHOOL) {
                InMobiSdk.setEducation(InMobiSdk.Education.HIGH_SCHOOL_OR_LESS);
            } else if (userSettings.getOccupation() == UserSettings.Occupation.UNIVERSITY) {
                InMobiSdk.setEducation(InMobiSdk.Education.COLLEGE_OR_GRADUATE);
            } else if (userSettings.getOccupation() == UserSettings.Occupation.WORK) {
                InMobiSdk.setEducation(InMobiSdk.Education.POST_GRADUATE_OR_ABOVE);
            }
            // The extras tag the request with tp set to c_appodeal and tp-ver set to the Appodeal
            // version.
            Map<String, String> extras = new HashMap<>();
            extras.put("tp", "c_appodeal");
            extras.put("tp-ver", Appodeal.getVersion());
            interstitial.setExtras(extras);
        } catch (Exception ex) {
            Appodeal.logException(ex);
        }
        interstitial.load();
    }

    @Override
    public void setMuted(boolean mute) {
        // The flag is only stored and read back; load does not pass it to InMobi.
        muted = mute;
    }

    @Override
    public boolean isMuted() {
        return muted;
    }
}
