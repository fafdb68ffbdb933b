/*
 * Forwards InMobi interstitial events to AdCallbacks, tagged with the AdNetwork, request position
 * and layout captured at construction. Load success and failure report position and layout, while
 * display, dismissal and reward completion report the position only. On dismissal it also finishes
 * the adapter's video activity, if one is set, without a transition animation. Interaction and
 * leaving the application are ignored.
 */
package com.appodeal.ads.adapters;

import com.appodeal.ads.AdCallbacks;
import com.appodeal.ads.AdNetwork;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

class InMobiListener implements InMobiInterstitial.InterstitialAdListener {
    private final AdNetwork network;
    private final int position;
    private final int layout;

    InMobiListener(AdNetwork network, int position, int layout) {
        this.network = network;
        this.position = position;
        this.layout = layout;
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial inMobiInterstitial) {
        AdCallbacks.onLoaded(this.position, this.layout, this.network);
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial inMobiInterstitial, InMobiAdRequestStatus inMobiAdRequestStatus) {
        AdCallbacks.onLoadFailed(this.position, this.layout, this.network);
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial inMobiInterstitial) {
        // Show and close callbacks take only the request position, not the layout.
        AdCallbacks.onShown(this.position, this.network);
    }

    @Override
    public void onAdDismissed(InMobiInterstitial inMobiInterstitial) {
        AdCallbacks.onClosed(this.position, this.network);
        // getVideoActivity is read afresh for the check and for each call that follows, so the
        // finish acts on the adapter's current activity.
        if (this.network.getAdapter().getVideoActivity() != null) {
            this.network.getAdapter().getVideoActivity().finish();
            this.network.getAdapter().getVideoActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onAdInteraction(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
        // A completed reward action is reported as a finished ad for this position.
        AdCallbacks.onFinished(this.position, this.network);
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial inMobiInterstitial) {
    }
}
