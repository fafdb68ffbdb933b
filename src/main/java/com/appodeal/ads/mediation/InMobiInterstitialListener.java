/*
 * Receives InMobi interstitial callbacks for one request and forwards them to AdEventReporter,
 * tagged with the network, request index and element id captured at construction. Load outcomes
 * carry the element id, while display, dismissal and reward reports carry only the index.
 */
package com.appodeal.ads.mediation;

import com.appodeal.ads.AdEventReporter;
import com.appodeal.ads.AdNetwork;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;

import java.util.Map;

class InMobiInterstitialListener implements InMobiInterstitial.InterstitialAdListener {

    private final AdNetwork network;
    private final int index;
    private final int elementId;

    InMobiInterstitialListener(AdNetwork network, int index, int elementId) {
        this.network = network;
        this.index = index;
        this.elementId = elementId;
    }

    @Override
    public void onAdLoadSucceeded(InMobiInterstitial ad) {
        AdEventReporter.reportLoadSucceeded(index, elementId, network);
    }

    @Override
    public void onAdLoadFailed(InMobiInterstitial ad, InMobiAdRequestStatus status) {
        AdEventReporter.reportLoadFailed(index, elementId, network);
    }

    @Override
    public void onAdDismissed(InMobiInterstitial ad) {
        // After the dismissal is reported, any video activity the adapter hosts is finished with a
        // zero transition, so it closes without an animation.
        AdEventReporter.reportDismissed(index, network);

        if (network.getAdapter().getVideoActivity() != null) {
            network.getAdapter().getVideoActivity().finish();
            network.getAdapter().getVideoActivity().overridePendingTransition(0, 0);
        }
    }

    @Override
    public void onAdDisplayed(InMobiInterstitial ad) {
        AdEventReporter.reportDisplayed(index, network);
    }

    /**
     * Interactions and leaving the app are not reported.
     */
    @Override
    public void onAdInteraction(InMobiInterstitial ad, Map<Object, Object> params) {

    }

    @Override
    public void onAdRewardActionCompleted(InMobiInterstitial ad, Map<Object, Object> params) {
        AdEventReporter.reportRewardCompleted(index, network);
    }

    @Override
    public void onUserLeftApplication(InMobiInterstitial ad) {

    }
}
