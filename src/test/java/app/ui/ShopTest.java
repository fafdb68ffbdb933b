/*
 * Buys from the backpack, pickaxe and settings panels through taps on the HUD and checks the
 * money, income, stored counts and store requests. Tests here and in the piggy bank tests share
 * the static helpers. menuButton picks a menu bar child by index, and opened taps it only while
 * the panel is hidden, so calling it on every frame never taps the button again once the panel is
 * showing. settingsOpened does at most one tap per call, checking the furthest stage first, so
 * repeated calls walk the player from earning money through Go and the help to the open panel. row
 * casts one child of a shop's itemGroup to the row type a test expects.
 */
package app.ui;

import static app.ui.HudTest.inPlay;
import static app.ui.HudTest.save;
import static calbebex.rift.GameRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.core.Store;
import app.core.GameConfig;
import app.gems.GemType;
import calbebex.rift.GameRun;
import calbebex.rift.RiftGame;
import game.LevelScenesTest;
import game.screens.GameScreen;
import ui.buttons.MenuButton;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/** The backpack, pickaxe and upgrade shops, opened from the menu bar in play. */
public class ShopTest {
    private GameRun run;

    @Before
    public void newRun() throws Exception {
        run = new GameRun();
    }

    /** The menu bar's buttons: pickaxe, backpack, album, pig, settings. */
    static Actor menuButton(GameScreen screen, int index) {
        // The index follows the child order of the menu bar, so a reordered bar points every
        // caller at a different button.
        return screen.hud.menuBar.getChildren().get(index);
    }

    /** Opens the panel from its menu button; true once it has slid in and its rows take a finger. */
    public static boolean opened(GameScreen screen, int button, Actor panel) {
        if (!panel.isVisible()) {
            tap(menuButton(screen, button));
        }
        // False until GameRun.still reports the panel settled; callers return false and poll again
        // on the next frame.
        return GameRun.still(panel);
    }

    /**
     * The settings panel as a player first reaches it: money brings the level's next card, its Go
     * the shop's help, and the help's pulsing button opens the panel. True once it has slid in.
     */
    public static boolean settingsOpened(GameScreen screen) {
        // Both lookups are redone on each call, because a tap below can add or remove these actors
        // between frames.
        InfoDialog help = GameRun.child(screen.hud, InfoDialog.class);
        TextButton go = GameRun.child(screen.levelSelector, TextButton.class);
        if (screen.hud.settingsPanel.isVisible()) {
            return GameRun.still(screen.hud.settingsPanel);
        } else if (help != null) {
            tap(GameRun.child(help, ClickableImage.class));
        } else if (go != null && GameRun.reachable(go)) {
            tap(go);
        } else if (!screen.levelSelector.isVisible()) {
            // Earns money up to the card after the current scenario, which makes the selector show
            // with its Go button.
            LevelScenesTest.earnUpToCard(screen, screen.levelSelector.getScenarioNumber() + 1);
        }
        return false;
    }

    public static <T> T row(ShopPanel shop, int index, Class<T> type) {
        // type.cast throws ClassCastException when the row at index is another type, so a
        // reordered shop fails the test at this point.
        return type.cast(shop.itemGroup.getChildren().get(index));
    }

    @Test
    public void aBackpackItemBoughtTakesItsPriceAndRaisesTheIncome() throws Exception {
        // The rope is bought, so the backpack button opens the shop.
        run.store("main_game_preferences", save(1, 1, 1000, 0.5f));
        run.play(game -> {
            GameScreen screen = inPlay(game);
            if (screen == null || !opened(screen, 1, screen.hud.backpack)) {
                return false;
            }
            UpgradeButton torch = row(screen.hud.backpack, 1, UpgradeButton.class);
            assertEquals("torch", torch.item.getKey());
            double money = screen.getScore();
            tap(torch);
            // The first torch costs 400.
            assertEquals(money - 400, screen.getScore(), 0);
            assertEquals(1.5f, screen.moneyPerSecond, 0);
            assertEquals("x 1", torch.countLabel.getText().toString());
            // The count is stored under the item's key in the backpack preferences.
            assertEquals(1, Gdx.app.getPreferences(GameConfig.backpackPrefsName).getInteger("torch"));
            assertEquals(1.5f, Gdx.app.getPreferences(GameConfig.prefsName).getFloat(GameConfig.moneyPerSecondKey), 0);
            // The next torch costs 30 % more.
            assertEquals(520, torch.item.getPrice(), 0.01);
            // The shoe is out of reach: a note, and nothing is taken.
            UpgradeButton shoe = row(screen.hud.backpack, 4, UpgradeButton.class);
            money = screen.getScore();
            // Row 4 costs more than the 600 left after the torch.
            tap(shoe);
            assertNotNull(GameRun.child(screen.hud, InfoPopup.class));
            assertEquals(money, screen.getScore(), 0);
            assertEquals(0, shoe.item.getLevel());
            assertEquals(1.5f, screen.moneyPerSecond, 0);
            return true;
        });
    }

    @Test
    public void closeTappedTwiceWhileThePanelSlidesOutLeavesItToOpenInFullAgain() throws Exception {
        run.store("main_game_preferences", save(1, 1, 1000, 0.5f));
        int[] step = {0};
        run.play(game -> {
            GameScreen screen = inPlay(game);
            if (screen == null) {
                return false;
            }
            Backpack shop = screen.hud.backpack;
            // The case order is the step order; each case returns false until its condition holds,
            // which leaves the rest to later frames.
            switch (step[0]) {
                case 0:
                    if (!opened(screen, 1, shop)) {
                        return false;
                    }
                    tap(shop.closeButton);
                    step[0] = 1;
                    return false;
                case 1:
                    // A frame later, the panel on its way down.
                    tap(shop.closeButton);
                    step[0] = 2;
                    return false;
                case 2:
                    // Reopening waits until the panel is hidden and has no actions left, so the
                    // next open starts from rest.
                    if (!shop.isVisible() && !shop.hasActions()) {
                        step[0] = 3;
                    }
                    return false;
                default:
                    if (!opened(screen, 1, shop)) {
                        return false;
                    }
                    // y 0 means the panel slid all the way in, not to where the interrupted slide
                    // had left it.
                    assertEquals(0, shop.getY(), 0.01);
                    return true;
            }
        });
    }

    @Test
    public void aPickaxeTierBoughtTakesItsPriceAndRaisesTheGemValue() throws Exception {
        run.store("main_game_preferences", save(1, 1, 1000, 0f));
        run.play(game -> {
            GameScreen screen = inPlay(game);
            if (screen == null || !opened(screen, 0, screen.hud.pickaxeShop)) {
                return false;
            }
            // Past the intro the shop's gold row stands at level 1 (the first gold came with the intro).
            PickaxeItem gold = row(screen.hud.pickaxeShop, 0, PickaxeItem.class);
            assertEquals(GemType.gold, gold.tier.getType());
            assertEquals(1, gold.tier.getLevel());
            // The tap goes to the item group 5 pixels inside the row's corner, so the hit reaches
            // the row through its group.
            tap(screen.hud.pickaxeShop.itemGroup, gold.getX() + 5, gold.getY() + 5);
            // 1000 - 800: the step from level 1 to 2 costs 800.
            assertEquals(200, screen.getScore(), 0);
            assertEquals(2, gold.tier.getLevel());
            assertEquals(8, ProgressStore.getInstance().getProgress(GemType.gold));
            assertEquals(2, Gdx.app.getPreferences(GameConfig.pickaxeShopPrefsName).getInteger("gold"));
            assertEquals(200, Gdx.app.getPreferences(GameConfig.prefsName).getInteger(GameConfig.currentMoneyKey));
            return true;
        });
    }

    @Test
    public void tooFewCoinsForAPickaxeOpenTheNotEnoughCoinsDialogAndTakeNothing() throws Exception {
        // 100 is below that 800 price.
        run.store("main_game_preferences", save(1, 1, 100, 0f));
        run.play(game -> {
            GameScreen screen = inPlay(game);
            if (screen == null || !opened(screen, 0, screen.hud.pickaxeShop)) {
                return false;
            }
            PickaxeItem gold = row(screen.hud.pickaxeShop, 0, PickaxeItem.class);
            tap(screen.hud.pickaxeShop.itemGroup, gold.getX() + 5, gold.getY() + 5);
            NotEnoughCoinsDialog dialog = GameRun.child(screen.uiStage.getRoot(), NotEnoughCoinsDialog.class);
            assertNotNull(dialog);
            assertEquals(100, screen.getScore(), 0);
            assertEquals(1, gold.tier.getLevel());
            // Its Buy asks the store, which the desktop has not: the dialog closes, nothing is bought.
            tap(dialog.buyButton);
            assertNull(GameRun.child(screen.uiStage.getRoot(), NotEnoughCoinsDialog.class));
            assertEquals(1, gold.tier.getLevel());
            // No purchase is recorded under the gem's name.
            assertFalse(Gdx.app.getPreferences(GameConfig.purchasePrefsName).contains("gold"));
            return true;
        });
    }

    @Test
    public void theUpgradeRowsBuyNothingWithoutAStoreAndAskTheStoreForTheirOwnProduct() throws Exception {
        Properties bought = new Properties();
        // Marks the no-ads product as already bought before the game starts.
        bought.setProperty("no_ads", "true");
        run.store("purchase_preferences", bought);
        // Zero money and zero income, so no row can be paid for with money.
        run.store("main_game_preferences", save(1, 1, 0, 0f));
        List<String> asked = new ArrayList<>();
        // Records which product each call asked for, in order.
        Store store = new Store() {
            public void purchaseRemoveAd() {
                asked.add("removeAd");
            }

            public void purchaseGem(GemType type) {
                asked.add("" + type);
            }

            public void purchaseRemoveAdAndDoubleEnergy() {
                asked.add("removeAdAndDoubleEnergy");
            }

            public void purchaseDoubleEnergyLevels() {
                asked.add("doubleEnergyLevels");
            }
        };
        // The finally block resets the store on the game singleton even when an assertion fails,
        // so later tests start without it.
        try {
            run.play(game -> {
                GameScreen screen = inPlay(game);
                if (screen == null) {
                    return false;
                }
                if (!settingsOpened(screen)) {
                    return false;
                }
                // The help is asked once, and the settings button stays on the menu bar.
                assertTrue(Gdx.app.getPreferences(GameConfig.helpPrefsName).getBoolean(GameConfig.helpAdsKey));
                assertTrue(menuButton(screen, 4).isVisible());
                // The stored purchase shows its row sold; the pair offers need both their flags.
                assertTrue(row(screen.hud.settingsPanel, 0, MenuButton.class).getListeners().isEmpty());
                // With no store set, tapping all three rows must record no new purchase.
                for (int i = 0; i < 3; i++) {
                    tap(row(screen.hud.settingsPanel, i, MenuButton.class));
                }
                // One entry: only the stored no_ads.
                assertEquals(1, Gdx.app.getPreferences(GameConfig.purchasePrefsName).get().size());
                assertFalse(row(screen.hud.settingsPanel, 1, MenuButton.class).getListeners().isEmpty());
                // With a store, each unsold row asks for its own product.
                game.store = store;
                for (int i = 0; i < 3; i++) {
                    tap(row(screen.hud.settingsPanel, i, MenuButton.class));
                }
                // The sold row 0 asks nothing; rows 1 and 2 each ask for their own product once.
                assertEquals(List.of("removeAdAndDoubleEnergy", "doubleEnergyLevels"), asked);
                return true;
            });
        } finally {
            RiftGame.getInstance().store = null;
        }
    }

    @Test
    public void onceTheShopHelpHasShownItTheSettingsButtonIsBackAfterARestart() throws Exception {
        Properties help = new Properties();
        help.setProperty("help_ads", "true");
        // The shop's help counts as already shown, so the settings button should be on the menu
        // bar straight after loading.
        run.store("help_preferences", help);
        run.store("main_game_preferences", save(2, 0, 0, 0f));
        run.play(game -> {
            GameScreen screen = inPlay(game);
            // Passes once menu button 4 opens the settings panel directly, with no help step in
            // between.
            return screen != null && opened(screen, 4, screen.hud.settingsPanel);
        });
    }
}
