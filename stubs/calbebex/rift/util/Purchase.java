package calbebex.rift.util;

/**
 * Stand-in for the billing service's record of one purchase.
 */
public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
