package calbebex.rift.util;

/**
 * Stand-in for the billing service's callback when an inventory query ends.
 */
public interface OnInventoryListener {
    void onQueryInventoryFinished(IabResult result, Inventory inventory);
}
