/*
 * Checks the billing manager under Robolectric in two ways. One test drives the desktop game to
 * the settings panel's first row and taps it, with an Android-hosted BillingManager set as the
 * game's store. The other adds an owned item to the helper's inventory and reads the purchase
 * preferences afterwards. Both read preferences only after idling the main looper, because the
 * store's answers come there. The first test puts its own store into the RiftGame singleton and
 * always clears it in its finally block, so later runs start with no store.
 */
package calbebex.rift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.GameConfig;
import app.ui.ShopTest;
import calbebex.rift.util.IabResult;
import calbebex.rift.util.OnPurchaseFinishedListener;
import game.screens.GameScreen;
import ui.buttons.MenuButton;
import calbebex.rift.util.Purchase;

@RunWith(RobolectricTestRunner.class)
public class BillingManagerTest {
    /**
     * Built fresh for each test in setUp, on a newly created activity.
     */
    private BillingManager billing;

    @Before
    public void setUp() {
        AndroidApplication activity = Robolectric.buildActivity(AndroidApplication.class).create().get();
        // Gdx.app becomes the Robolectric activity, so Gdx.app.getPreferences in purchases() reads
        // the Android preferences this manager writes to.
        Gdx.app = activity;
        billing = new BillingManager(activity);
    }

    private Preferences purchases() {
        // Idling runs everything posted to the main looper, so whatever the manager queued there
        // has happened before the file is read.
        shadowOf(Looper.getMainLooper()).idle();
        return Gdx.app.getPreferences(GameConfig.purchasePrefsName);
    }

    /**
     * The game runs in its desktop window, with this Android host behind the store: a tap on the
     * settings panel's remove-ads row asks the billing service, which ends unpaid.
     */
    @Test
    public void aTappedPurchaseRowEndsUnpaidAndStaysUnsold() throws Exception {
        GameRun run = new GameRun();
        // A save in play on level 1, card 1, with no money, written before the window opens.
        run.store("main_game_preferences", GameRun.save(1, 1, 0));
        AndroidApplication activity = Robolectric.buildActivity(AndroidApplication.class).create().get();
        // One-element arrays, so the check, a lambda run on the render thread, can move through
        // its steps and hand the tapped row to the code after play.
        int[] step = {0};
        MenuButton[] row = new MenuButton[1];
        List<IabResult> answers = new ArrayList<>();
        try {
            run.play(game -> {
                GameScreen screen = game.gameScreen;
                if (screen == null || screen.loadingImage.hasParent()) {
                    return false;
                }
                if (step[0] == 0) {
                    // Step 0 builds the store from a second Robolectric activity; the wrapper
                    // records each result and then passes it on to the manager's own listener, so
                    // the manager's handling still runs.
                    BillingManager store = new BillingManager(activity);
                    OnPurchaseFinishedListener listener = store.purchaseListener;
                    store.purchaseListener = (result, purchase) -> {
                        answers.add(result);
                        listener.onPurchaseFinished(result, purchase);
                    };
                    game.store = store;
                    step[0]++;
                } else if (step[0] == 1 && ShopTest.settingsOpened(screen)) {
                    row[0] = ShopTest.row(screen.hud.settingsPanel, 0, MenuButton.class);
                    GameRun.tap(row[0]);
                    step[0]++;
                } else if (step[0] == 2) {
                    // The store's answer comes on the main looper.
                    shadowOf(Looper.getMainLooper()).idle();
                    // Exactly one answer, and it is a failure; the purchase file stays empty, so
                    // nothing was recorded as bought.
                    assertEquals(1, answers.size());
                    assertTrue(answers.get(0).isFailure());
                    assertTrue(Gdx.app.getPreferences(GameConfig.purchasePrefsName).get().isEmpty());
                    return true;
                }
                return false;
            });
            // The field is private, so reflection reads it after the window has closed; the row
            // must still show the item as not owned.
            Field owned = MenuButton.class.getDeclaredField("owned");
            owned.setAccessible(true);
            assertFalse(owned.getBoolean(row[0]));
        } finally {
            // RiftGame is a singleton, so without this the recording store would carry over into
            // every later run in the same JVM.
            RiftGame.getInstance().store = null;
        }
    }

    @Test
    public void ownedPurchaseIsRestoredAtSetup() {
        // One owned product, double_energy_levels, sets both the double energy and the levels
        // downloaded keys and leaves the no-ads key absent.
        billing.billingHelper.inventory.addPurchase(new Purchase("double_energy_levels"));
        Preferences prefs = purchases();
        assertTrue(prefs.getBoolean(GameConfig.doubleEnergyKey));
        assertTrue(prefs.getBoolean(GameConfig.levelsDownloadedKey));
        assertFalse(prefs.contains(GameConfig.noAdsKey));
    }
}
