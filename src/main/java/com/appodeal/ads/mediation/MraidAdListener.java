/*
 * Turns MRAID interstitial callbacks into AdEventReporter calls, using the network, index and
 * element id fixed at construction. A load reports success with all three. A hide reports the
 * dismissal first, then finishes the adapter's video activity when there is one.
 */
package com.appodeal.ads.mediation;

import com.appodeal.ads.AdEventReporter;
import com.appodeal.ads.AdNetwork;

import org.nexage.sourcekit.mraid.MRAIDInterstitial;
import org.nexage.sourcekit.mraid.MRAIDInterstitialListener;
import org.nexage.sourcekit.mraid.MRAIDNativeFeatureListener;

/**
 * Forwards MRAID interstitial events to AdEventReporter. Displayed is reported by
 * MraidAdapter.showVideo.
 */
class MraidAdListener implements MRAIDInterstitialListener, MRAIDNativeFeatureListener {

    private final AdNetwork network;
    private final int index;
    private final int elementId;

    MraidAdListener(AdNetwork network, int index, int elementId) {
        this.network = network;
        this.index = index;
        this.elementId = elementId;
    }

    @Override
    public void mraidInterstitialLoaded(MRAIDInterstitial interstitial) {
        // Only the load report needs the element id.
        AdEventReporter.reportLoadSucceeded(index, elementId, network);
    }

    @Override
    public void mraidInterstitialHide(MRAIDInterstitial interstitial) {
        AdEventReporter.reportDismissed(index, network);

        // Closes the VideoActivity the ad was shown in.
        if (network.getAdapter().getVideoActivity() != null) {
            network.getAdapter().getVideoActivity().finish();
            // Passing zero for both animations makes the activity vanish with no transition.
            network.getAdapter().getVideoActivity().overridePendingTransition(0, 0);
        }
    }
}
