/*
 * Shows an MRAID interstitial built from HTML, width and height carried in the stored request.
 * requestAd creates the MRAIDInterstitial, and showAd asks AdUtils to open the ad activity.
 * showVideo then shows the interstitial inside the VideoActivity it is handed and reports it as
 * displayed. That activity is kept so getVideoActivity can return it to code that must close it.
 */
package com.appodeal.ads.mediation;

import android.app.Activity;

import com.appodeal.ads.AdEventReporter;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkAdapter;
import com.appodeal.ads.AdRequestStore;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.VideoActivity;

import org.json.JSONException;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

public class MraidAdapter extends AdNetworkAdapter {

    private VideoActivity videoActivity;

    private static AdNetwork network;

    private static String getNetworkName() {
        return "mraid";
    }

    private static String[] getActivityClasses() {
        // Empty, because the ad is shown inside the VideoActivity passed to showVideo rather than
        // in an SDK activity.
        return new String[]{};
    }

    private static String[] getSdkClasses() {
        return new String[]{
                "org.nexage.sourcekit.mraid.MRAIDInterstitial",
        };
    }

    public static AdNetwork getNetwork() {
        if (network == null) {
            MraidAdapter networkAdapter = AdUtils.hasClasses(getSdkClasses()) ? new MraidAdapter() : null;

            network = new AdNetwork(getNetworkName(), getActivityClasses(), networkAdapter);
        }

        return network;
    }

    private MRAIDInterstitial interstitial;

    @Override
    public VideoActivity getVideoActivity() {
        return videoActivity;
    }

    @Override
    public void showAd(Activity elementActivity, int index) {
        AdUtils.showAdActivity(elementActivity, network, index);
    }

    @Override
    public void requestAd(Activity elementActivity, int index, int elementId)
    throws JSONException {
        String html = AdRequestStore.requests.get(index).params.getString("html");
        // Width and height arrive as strings and must parse as ints, or NumberFormatException is
        // thrown before any interstitial is built.
        int width = Integer.parseInt(AdRequestStore.requests.get(index).params.getString("width"));
        int height = Integer.parseInt(AdRequestStore.requests.get(index).params.getString("height"));

        MraidAdListener mraidListener = new MraidAdListener(network, index, elementId);

        // One MraidAdListener instance fills both listener parameters.
        interstitial = new MRAIDInterstitial(elementActivity, null, html, null, width, height, mraidListener, mraidListener);
    }

    @Override
    public void showVideo(final VideoActivity activity, int index) {
        this.videoActivity = activity;
        // If requestAd never built an interstitial, the activity is still stored, but nothing is
        // shown or reported.
        if (interstitial != null) {
            interstitial.show(activity);
            AdEventReporter.reportDisplayed(index, network);
        }
    }

    @Override
    public boolean supportsVideo() {
        return true;
    }

    @Override
    public boolean supportsInterstitial() {
        return true;
    }
}
