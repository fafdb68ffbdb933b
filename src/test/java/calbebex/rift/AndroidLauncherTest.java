/*
 * Checks on Robolectric the intents the Android launcher starts for the rate link and for sharing
 * an image. Each test calls a launcher method, then reads the started intent back through the
 * activity's shadow.
 */
package calbebex.rift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The launcher is built without onCreate: libGDX's initialize needs a GL view that Robolectric lacks.
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    private AndroidLauncher launcher;

    @Before
    public void setUp() {
        launcher = Robolectric.buildActivity(AndroidLauncher.class).get();
    }

    @Test
    public void rateLinkOpensTheStoreListing() {
        launcher.openRateLink();
        // The shadow hands back the intent the launcher passed to startActivity.
        Intent view = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + launcher.getPackageName(), view.getDataString());
    }

    @Test
    public void shareSendsTheImageFromTheAssets() {
        launcher.shareImage("images/checkpoints/final.jpg");
        // The started intent wraps the send in EXTRA_INTENT, so the send is read from inside it.
        Intent send = shadowOf(launcher).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The asset path is appended unchanged to the content URI.
        assertEquals(Uri.parse("content://calbebex.rift.images/images/checkpoints/final.jpg"), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
