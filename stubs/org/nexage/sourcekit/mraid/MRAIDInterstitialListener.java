// Stand-in for the MRAID kit's interstitial listener.
package org.nexage.sourcekit.mraid;

public interface MRAIDInterstitialListener {
    void mraidInterstitialLoaded(MRAIDInterstitial interstitial);
    void mraidInterstitialHide(MRAIDInterstitial interstitial);
}
