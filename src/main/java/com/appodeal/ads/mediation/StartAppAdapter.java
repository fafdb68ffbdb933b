/*
 * Loads and shows StartApp rewarded video through the mediation layer. requestAd initialises the
 * SDK with the request's app id and builds ad preferences from location and test mode. It then
 * loads a rewarded video with a StartAppVideoListener that serves as both load and video listener.
 * showAd shows the loaded ad with that same listener, so it depends on requestAd having run on
 * this instance first.
 */
package com.appodeal.ads.mediation;

import android.app.Activity;
import android.location.Location;
import android.os.Build;

import com.appodeal.ads.AdEventReporter;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkAdapter;
import com.appodeal.ads.AdRequestStore;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AppodealSettings;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.model.AdPreferences;

import org.json.JSONException;

public class StartAppAdapter extends AdNetworkAdapter {

    private static AdNetwork network;

    private StartAppAd startAppAd;

    private StartAppVideoListener videoListener;

    private static String getNetworkName() {
        return "startapp";
    }

    private static String[] getActivityClasses() {
        return new String[]{
                "com.startapp.android.publish.FullScreenActivity",
        };
    }

    private static String[] getSdkClasses() {
        return new String[]{
                "com.startapp.android.publish.StartAppAd",
        };
    }

    public static AdNetwork getNetwork() {
        if (network == null) {
            StartAppAdapter networkAdapter = AdUtils.hasClasses(getSdkClasses()) ? new StartAppAdapter() : null;

            network = new AdNetwork(getNetworkName(), getActivityClasses(), networkAdapter);
        }

        return network;
    }

    @Override
    public void showAd(Activity elementActivity, int index) {
        startAppAd.showAd(videoListener);
    }

    @Override
    public void requestAd(final Activity elementActivity, int index, final int elementId)
    throws JSONException {
        // Below API level 16, the load is reported as failed at once and no StartApp call is made.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            AdEventReporter.reportLoadFailed(index, elementId, network);
            return;
        }

        String appId = AdRequestStore.requests.get(index).params.getString("app_id");

        StartAppSDK.init(elementActivity, appId, false);

        startAppAd = new StartAppAd(elementActivity);

        AdPreferences adPreferences = new AdPreferences();

        final Location location = AdUtils.getLocation(elementActivity);
        if (location != null) {
            adPreferences.setLatitude(location.getLatitude()).setLongitude(location.getLongitude());
        }

        // Test mode is only ever switched on here, never explicitly off, and only when
        // AppodealSettings.testMode is set.
        if (AppodealSettings.testMode) {
            adPreferences.setTestMode(true);
        }

        // The listener is kept in a field so showAd can pass the same object, which keeps load,
        // video and show callbacks tied to this request's index and element id.
        videoListener = new StartAppVideoListener(network, index, elementId);
        startAppAd.setVideoListener(videoListener);
        startAppAd.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, adPreferences, videoListener);
    }

    @Override
    public boolean supportsVideo() {
        return true;
    }
}
