// Stand-in for the InMobi SDK's interstitial: loads at once with no network; show is displayed, then dismissed on the main looper's next turn.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class InMobiInterstitial {
    private final InterstitialAdListener listener;
    private boolean ready;

    public interface InterstitialAdListener {
        void onAdLoadSucceeded(InMobiInterstitial ad);
        void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status);
        void onAdDisplayed(InMobiInterstitial ad);
        void onAdDismissed(InMobiInterstitial ad);
        void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params);
        void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> params);
        void onUserLeftApplication(InMobiInterstitial ad);
    }

    public InMobiInterstitial(Context context, long placementId, InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setExtras(Map<String, String> extras) {
    }

    public void load() {
        ready = true;
        // Success is reported inside load(), before it returns; the InMobi SDK loads over the
        // network and calls back later.
        listener.onAdLoadSucceeded(this);
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        listener.onAdDisplayed(this);
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdDismissed(this));
    }
}
