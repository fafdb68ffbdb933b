package calbebex.rift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.GameConfig;
import calbebex.rift.util.IabResult;
import calbebex.rift.util.OnPurchaseFinishedListener;
import calbebex.rift.util.Purchase;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    private BillingManager billing;

    @Before
    public void setUp() {
        AndroidApplication activity = Robolectric.buildActivity(AndroidApplication.class).create().get();
        Gdx.app = activity;
        billing = new BillingManager(activity);
    }

    private Preferences purchases() {
        shadowOf(Looper.getMainLooper()).idle();
        return Gdx.app.getPreferences(GameConfig.purchasePrefsName);
    }

    @Test
    public void purchaseEndsUnpaid() {
        final List<IabResult> results = new ArrayList<>();
        final OnPurchaseFinishedListener listener = billing.purchaseListener;
        billing.purchaseListener = (result, purchase) -> {
            results.add(result);
            assertNull(purchase);
            listener.onPurchaseFinished(result, purchase);
        };
        billing.purchaseRemoveAd();
        assertTrue(purchases().get().isEmpty());
        assertEquals(1, results.size());
        assertTrue(results.get(0).isFailure());
    }

    @Test
    public void ownedPurchaseIsRestoredAtSetup() {
        billing.billingHelper.inventory.addPurchase(new Purchase("double_energy_levels"));
        Preferences prefs = purchases();
        assertTrue(prefs.getBoolean(GameConfig.doubleEnergyKey));
        assertTrue(prefs.getBoolean(GameConfig.levelsDownloadedKey));
        assertFalse(prefs.contains(GameConfig.noAdsKey));
    }
}
