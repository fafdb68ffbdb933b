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
    private final AdNetwork config;
    private final int index;
    private final int requestIndex;

    MraidListener(AdNetwork config, int index, int requestIndex) {
        this.config = config;
        this.index = index;
        this.requestIndex = requestIndex;
    }

    @Override
    public void mraidInterstitialLoaded(MRAIDInterstitial interstitial) {
        AdCallbacks.onLoaded(this.index, this.requestIndex, this.config);
    }

    @Override
    public void mraidInterstitialHide(MRAIDInterstitial interstitial) {
        AdCallbacks.onClosed(this.index, this.config);
        // The ad was shown inside the video activity, which closes with it.
        if (this.config.getAdapter().getVideoActivity() != null) {
            this.config.getAdapter().getVideoActivity().finish();
            this.config.getAdapter().getVideoActivity().overridePendingTransition(0, 0);
        }
    }
}
