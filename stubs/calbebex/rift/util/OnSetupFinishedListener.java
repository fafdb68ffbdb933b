package calbebex.rift.util;

/**
 * Stand-in for the billing service's callback when setup ends.
 */
public interface OnSetupFinishedListener {
    void onSetupFinished(IabResult result);
}
