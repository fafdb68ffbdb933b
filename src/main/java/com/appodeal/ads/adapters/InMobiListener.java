package com.appodeal.ads.adapters;

import com.appodeal.ads.AdCallbacks;
import com.appodeal.ads.AdNetwork;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

class InMobiListener implements InMobiInterstitial.InterstitialAdListener {
    private final AdNetwork config;
    /**
     * Holds the load's position, the key into AdManager.requests.
     */
    private final int index;
    /**
     * Holds the layout value passed to load, not a request position.
     */
    private final int requestIndex;

    InMobiListener(AdNetwork config, int index, int requestIndex) {
        this.config = config;
        this.index = index;
        this.requestIndex = requestIndex;
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        AdCallbacks.onLoaded(this.index, this.requestIndex, this.config);
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        AdCallbacks.onLoadFailed(this.index, this.requestIndex, this.config);
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        // Show and close callbacks take only the request index, not the layout.
        AdCallbacks.onShown(this.index, this.config);
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        AdCallbacks.onClosed(this.index, this.config);
        // After closing, finish the hosting video activity if the adapter reports one, with the
        // exit animation turned off.
        if (this.config.getAdapter().getVideoActivity() != null) {
            this.config.getAdapter().getVideoActivity().finish();
            this.config.getAdapter().getVideoActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        // Completing the reward action is reported as the ad being finished.
        AdCallbacks.onFinished(this.index, this.config);
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
    }
}
