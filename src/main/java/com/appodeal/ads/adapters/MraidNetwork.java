/*
 * Adapter for MRAID interstitials registered as "mraid". load builds an MRAIDInterstitial from the
 * html, width and height of the request at the given position. show hands off to
 * AdUtils.showInVideoActivity, while showVideo remembers the VideoActivity it receives and shows
 * the interstitial in it. load has to come before showVideo, because showVideo displays nothing
 * and sends no onShown while no interstitial exists.
 */
package com.appodeal.ads.adapters;

import android.app.Activity;

import com.appodeal.ads.VideoActivity;
import com.appodeal.ads.AdManager;
import com.appodeal.ads.AdCallbacks;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkAdapter;

import org.json.JSONException;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

public class MraidNetwork extends AdNetworkAdapter {
    private static AdNetwork network;
    /**
     * Instance fields live on the single adapter cached in network, and each load or show
     * overwrites them.
     */
    private MRAIDInterstitial interstitial;
    private VideoActivity videoActivity;

    /**
     * Built once and cached, so every caller shares one adapter and the same instance fields.
     */
    public static AdNetwork getInstance() {
        if (network == null) {
            MraidNetwork networkAdapter = null;
            if (AdUtils.areClassesAvailable(MraidNetwork.getRequiredClassNames())) {
                networkAdapter = new MraidNetwork();
            }
            network = new AdNetwork(MraidNetwork.getNetworkName(), MraidNetwork.getActivityNames(), networkAdapter);
        }
        return network;
    }

    private static String getNetworkName() {
        return "mraid";
    }

    private static String[] getActivityNames() {
        return new String[0];
    }

    private static String[] getRequiredClassNames() {
        return new String[]{"org.nexage.sourcekit.mraid.MRAIDInterstitial"};
    }

    /**
     * Returns the activity saved by the latest showVideo, or null before the first one.
     */
    @Override
    public VideoActivity getVideoActivity() {
        return this.videoActivity;
    }

    @Override
    public void show(Activity activity, int position) {
        AdUtils.showInVideoActivity(activity, network, position);
    }

    @Override
    public void load(Activity activity, int position, int layout) throws JSONException {
        String html = AdManager.requests.get(position).json.getString("html");
        // Width and height arrive as strings; a non-numeric value makes parseInt throw
        // NumberFormatException, and no new interstitial is created.
        int width = Integer.parseInt(AdManager.requests.get(position).json.getString("width"));
        int height = Integer.parseInt(AdManager.requests.get(position).json.getString("height"));
        // one listener serves both listener parameters
        MraidListener listener = new MraidListener(network, position, layout);
        this.interstitial = new MRAIDInterstitial(activity, null, html, null, width, height, listener, listener);
    }

    @Override
    public void showVideo(VideoActivity videoActivity, int position) {
        // The activity is saved even when no interstitial exists, so getVideoActivity returns it
        // either way.
        this.videoActivity = videoActivity;
        if (this.interstitial != null) {
            this.interstitial.show(videoActivity);
            // onShown is sent right after show is called here, not from a listener event.
            AdCallbacks.onShown(position, network);
        }
    }

    @Override
    public boolean isPrecache() {
        return true;
    }

    @Override
    public boolean isRewardable() {
        return true;
    }
}
