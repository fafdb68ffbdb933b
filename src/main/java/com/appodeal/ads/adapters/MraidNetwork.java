package com.appodeal.ads.adapters;

import android.app.Activity;

import com.appodeal.ads.VideoActivity;
import com.appodeal.ads.AdManager;
import com.appodeal.ads.AdCallbacks;
import com.appodeal.ads.AdUtils;
import com.appodeal.ads.AdNetwork;
import com.appodeal.ads.AdNetworkAdapter;
import com.appodeal.ads.AdRequestData;

import org.json.JSONException;
import org.nexage.sourcekit.mraid.MRAIDInterstitial;

/**
 * Builds an MRAID interstitial from HTML at load time and later shows it inside a VideoActivity.
 */
public class MraidNetwork extends AdNetworkAdapter {
    private static AdNetwork config;
    /**
     * Instance fields live on the single adapter cached in config, and each load or show
     * overwrites them.
     */
    private MRAIDInterstitial interstitial;
    private VideoActivity videoActivity;

    public static AdNetwork getInstance() {
        if (config == null) {
            MraidNetwork adnetwork = null;
            if (AdUtils.areClassesAvailable(MraidNetwork.getRequiredClassNames())) {
                adnetwork = new MraidNetwork();
            }
            config = new AdNetwork(MraidNetwork.getNetworkName(), MraidNetwork.getActivityNames(), adnetwork);
        }
        return config;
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

    @Override
    public VideoActivity getVideoActivity() {
        return this.videoActivity;
    }

    @Override
    public void show(Activity activity, int position) {
        // This does not draw the ad itself. It hands off to AdUtils.showInVideoActivity.
        AdUtils.showInVideoActivity(activity, config, position);
    }

    @Override
    public void load(Activity activity, int position, int layout) throws JSONException {
        String html = ((AdRequestData) AdManager.requests.get(position)).json.getString("html");
        // width and height arrive as strings and must parse as ints. JSONException propagates to
        // the caller.
        int width = Integer.parseInt(((AdRequestData) AdManager.requests.get(position)).json.getString("width"));
        int height = Integer.parseInt(((AdRequestData) AdManager.requests.get(position)).json.getString("height"));
        // one listener serves both listener parameters
        MraidListener listener = new MraidListener(config, position, layout);
        this.interstitial = new MRAIDInterstitial(activity, null, html, null, width, height, listener, listener);
    }

    @Override
    public void showVideo(VideoActivity videoActivity, int position) {
        // Stored before the null check, so getVideoActivity returns this activity even when no ad
        // is shown.
        this.videoActivity = videoActivity;
        if (this.interstitial != null) {
            this.interstitial.show(videoActivity);
            // onShown fires only when an interstitial exists. Without a prior load, the activity
            // stays open and no callback is sent.
            AdCallbacks.onShown(position, config);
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
