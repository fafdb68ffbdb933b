// Stand-in for the Appodeal SDK's adapter base, under the names both adapter families override.
package com.appodeal.ads;

import android.app.Activity;

import org.json.JSONException;

public abstract class AdNetworkAdapter {
    public void load(Activity activity, int position, int layout) throws JSONException {
        requestAd(activity, position, layout);
    }

    public void requestAd(Activity activity, int index, int elementId) throws JSONException {
    }

    public void show(Activity activity, int position) {
        showAd(activity, position);
    }

    public void showAd(Activity activity, int index) {
    }

    public void showVideo(VideoActivity activity, int position) {
    }

    public VideoActivity getVideoActivity() {
        return null;
    }

    public boolean isPrecache() {
        return false;
    }

    public boolean supportsInterstitial() {
        return false;
    }

    public boolean isRewardable() {
        return false;
    }

    public boolean supportsVideo() {
        return false;
    }

    public void setMuted(boolean muted) {
    }

    public boolean isMuted() {
        return false;
    }

    public void setShown(boolean shown) {
    }

    public boolean isShown() {
        return false;
    }
}
