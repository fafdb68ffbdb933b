package calbebex.rift.util;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the billing service's inventory: the purchases the player owns. The stand-in store sells
 * nothing, so only a test's own addPurchase fills it.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    public void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }
}
