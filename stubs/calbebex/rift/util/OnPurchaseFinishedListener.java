package calbebex.rift.util;

/**
 * Stand-in for the billing service's callback when a purchase flow ends; purchase is null unless paid.
 */
public interface OnPurchaseFinishedListener {
    void onPurchaseFinished(IabResult result, Purchase purchase);
}
