// Stand-in for the MRAID kit's HTML interstitial: loaded at once without rendering; show hides it again on the main looper's next turn.
package org.nexage.sourcekit.mraid;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MRAIDInterstitial {
    private final MRAIDInterstitialListener listener;

    public MRAIDInterstitial(Context context, String baseUrl, String html, String[] supportedNativeFeatures, int width,
                             int height, MRAIDInterstitialListener listener, MRAIDNativeFeatureListener nativeFeatureListener) {
        this.listener = listener;
        // Loaded is reported inside the constructor, not after the kit's web view has loaded the
        // HTML.
        listener.mraidInterstitialLoaded(this);
    }

    public void show(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> listener.mraidInterstitialHide(this));
    }
}
