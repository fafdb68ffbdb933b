/*
 * Maps each StartApp callback to one AdEventReporter call, using the network, index and element id
 * fixed at construction. Load success uses all three, while display, reward and dismissal use only
 * the index and network. One instance therefore reports a request from load to dismissal.
 */
package com.appodeal.ads.mediation;

import com.appodeal.ads.AdEventReporter;
import com.appodeal.ads.AdNetwork;
import com.startapp.android.publish.AdDisplayListener;
import com.startapp.android.publish.AdEventListener;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.VideoListener;

/**
 * Forwards the load, display and video events of one StartApp request to AdEventReporter.
 */
class StartAppVideoListener implements VideoListener, AdEventListener, AdDisplayListener {

    private final AdNetwork network;
    private final int index;
    private final int elementId;

    StartAppVideoListener(AdNetwork network, int index, int elementId) {
        this.network = network;
        this.index = index;
        this.elementId = elementId;
    }

    @Override
    public void onReceiveAd(StartAppAd ad) {
        AdEventReporter.reportLoadSucceeded(index, elementId, network);
    }

    @Override
    public void adDisplayed(StartAppAd ad) {
        AdEventReporter.reportDisplayed(index, network);
    }

    @Override
    public void onVideoCompleted() {
        // A finished video is reported as a completed reward.
        AdEventReporter.reportRewardCompleted(index, network);
    }

    @Override
    public void adHidden(StartAppAd ad) {
        AdEventReporter.reportDismissed(index, network);
    }
}
