// Stand-in for the Appodeal SDK's ad event sink under the names the mediation adapters use.
package com.appodeal.ads;

public class AdEventReporter {
    public static void reportLoadSucceeded(int index, int elementId, AdNetwork network) {
        AdCallbacks.onLoaded(index, elementId, network);
    }

    public static void reportLoadFailed(int index, int elementId, AdNetwork network) {
        AdCallbacks.onLoadFailed(index, elementId, network);
    }

    public static void reportDisplayed(int index, AdNetwork network) {
        AdCallbacks.onShown(index, network);
    }

    public static void reportDismissed(int index, AdNetwork network) {
        AdCallbacks.onClosed(index, network);
    }

    public static void reportRewardCompleted(int index, AdNetwork network) {
        AdCallbacks.onFinished(index, network);
    }
}
