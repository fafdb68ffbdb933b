// Stand-in for the Appodeal SDK's ad event sink: logs each event and keeps the cached ad.
package com.appodeal.ads;

import android.util.Log;

public class AdCallbacks {
    public static void onLoaded(int position, int layout, AdNetwork network) {
        log("loaded", network);
        Appodeal.onLoaded(network, position);
    }

    /** Moves on to the next request of the waterfall. */
    public static void onLoadFailed(int position, int layout, AdNetwork network) {
        log("failed", network);
        Appodeal.load(position + 1);
    }

    public static void onShown(int position, AdNetwork network) {
        log("shown", network);
    }

    /** Caches the next ad once one is closed. */
    public static void onClosed(int position, AdNetwork network) {
        log("closed", network);
        Appodeal.load(0);
    }

    public static void onFinished(int position, AdNetwork network) {
        log("finished", network);
    }

    private static void log(String event, AdNetwork network) {
        Log.i("Appodeal", event + " " + network.name);
    }
}
