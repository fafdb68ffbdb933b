/*
 * Turns MRAID interstitial callbacks into AdCallbacks reports. It carries the network, position
 * and layout that each report needs. A load reports onLoaded with all three. A hide reports
 * onClosed, then ends the adapter's video activity if there is one, since the ad was shown in it.
 */
package com.appodeal.ads.adapters;

import com.appodeal.ads.AdCallbacks;
import com.appodeal.ads.AdNetwork;

import org.nexage.sourcekit.mraid.MRAIDInterstitial;
import org.nexage.sourcekit.mraid.MRAIDInterstitialListener;
import org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;

/**
 * Forwards MRAID interstitial events to AdCallbacks. Shown is reported by MraidNetwork.showVideo.
 */
class MraidListener implements MRAIDInterstitialListener, MRAIDNativeFeatureListener {
    private final AdNetwork network;
    private final int position;
    private final int layout;

    MraidListener(AdNetwork network, int position, int layout) {
        this.network = network;
        this.position = position;
        this.layout = layout;
    }

    @Override
    public void mraidInterstitialLoaded(MRAIDInterstitial interstitial) {
        // Loading is the only report that also carries the layout.
        AdCallbacks.onLoaded(this.position, this.layout, this.network);
    }

    @Override
    public void mraidInterstitialHide(MRAIDInterstitial interstitial) {
        AdCallbacks.onClosed(this.position, this.network);
        // The ad was shown inside the video activity, which closes with it.
        if (this.network.getAdapter().getVideoActivity() != null) {
            this.network.getAdapter().getVideoActivity().finish();
            // Zero enter and exit animations make the activity close instantly.
            this.network.getAdapter().getVideoActivity().overridePendingTransition(0, 0);
        }
    }
}
