package calbebex.rift.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

/**
 * Stand-in for the Play in-app billing service helper. Setup succeeds, the inventory holds only what a
 * test puts into it, and every purchase flow ends unpaid: a failure result and no Purchase. Results
 * arrive later on the main thread, as the service's do.
 */
public class IabHelper {
    public final Inventory inventory = new Inventory();
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * The key is ignored here, unlike the billing sample's helper, which checks each purchase's
     * signature with it.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    public void startSetup(final OnSetupFinishedListener listener) {
        handler.post(() -> listener.onSetupFinished(new IabResult(true, "Setup successful.")));
    }

    public void queryInventoryAsync(List<String> moreSkus, final OnInventoryListener listener) {
        handler.post(() -> listener.onQueryInventoryFinished(new IabResult(true, "Inventory refresh successful."), inventory));
    }

    public void launchPurchaseFlow(Activity activity, final String sku, final OnPurchaseFinishedListener listener) {
        handler.post(() -> listener.onPurchaseFinished(new IabResult(false, "Billing unavailable, " + sku + " not bought."), null));
    }

    // No purchase screen is ever started, so no result is ever ours.
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    // Nothing is ever left in progress here.
    public void endAsyncOperation() {
    }

    public void dispose() {
    }
}
