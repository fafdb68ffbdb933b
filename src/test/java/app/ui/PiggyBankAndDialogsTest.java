/*
 * Runs the whole game through GameRun to check the piggy bank and the rate, remove-ad offer, help
 * and connect dialogs. Each test seeds stored preferences with run.store, then gives run.play a
 * callback that gets the game on each call. The callback returns false to keep waiting and true
 * once the scenario is done. A step counter in a one-element array moves the scenario on, because
 * the lambda can only capture effectively final locals. The bank and level timing run on the real
 * clock, so some steps wait on System.currentTimeMillis differences and the bounds allow for ticks
 * added meanwhile.
 */
package app.ui;

import static calbebex.rift.GameRun.save;
import static calbebex.rift.GameRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.core.GameConfig;
import calbebex.rift.DesktopLauncher;
import calbebex.rift.GameRun;
import calbebex.rift.RiftGame;
import game.LevelData;
import game.screens.GameScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/** The piggy bank, and the rate, remove-ad offer, help and connect dialogs where the game opens them. */
public class PiggyBankAndDialogsTest {
    /**
     * Rebuilt before every test by newRun, so each test starts a new game run.
     */
    private GameRun run;

    @Before
    public void newRun() throws Exception {
        run = new GameRun();
    }

    /** The platform services, recording what the game asks of them. */
    static class Services extends DesktopLauncher {
        /**
         * Names of the requested actions in call order, so a test can compare the whole list with
         * List.of and check both which actions ran and how many times.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * Counts pause() calls; the premium test expects exactly one once the offer opens.
         */
        int pauses;
        /**
         * What isPremium reports; false unless a test sets it.
         */
        boolean premium;
        /**
         * What isReady reports; the connect test sets it false to keep its dialog up, then true to
         * let it close.
         */
        boolean ready = true;

        @Override
        public boolean isPremium() {
            return premium;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void openRateLink() {
            calls.add("rate");
        }

        @Override
        public void sendFeedback() {
            calls.add("feedback");
        }

        @Override
        public void pause() {
            pauses++;
        }

        @Override
        public void showFirstLevel() {
            // The connect test expects exactly one of these before level 2 loads.
            calls.add("ad");
        }
    }

    /** The bank's rate at its first level: 1000 an hour. */
    static final float RATE = 1000f / 3600;

    /** A bank holding the money, written down when the player left at the given time. */
    static Properties bank(int money, long exitTime) {
        // Properties holds only strings, so each number is written as text with "" + value; the
        // keys are the names the bank is read from under piggy_preferences.
        Properties piggy = new Properties();
        piggy.setProperty("piggy_money", "" + money);
        piggy.setProperty("piggy_speed", "" + RATE);
        // Epoch milliseconds: a value 300000 below now means the player left five minutes ago, and
        // now itself means no time away.
        piggy.setProperty("exit_time", "" + exitTime);
        return piggy;
    }

    /** The screen once the stored level is in play, else null. */
    static GameScreen inPlay(RiftGame game) {
        GameScreen screen = game.gameScreen;
        // Null while there is no screen, while the loading image is still on the stage, or before
        // the menu bar's backpack is ready; callers return false on null to wait for a later
        // frame.
        return screen == null || screen.loadingImage.hasParent() || !screen.hud.menuBar.isBackpackReady() ? null : screen;
    }

    @Test
    public void theBankCreditsTheTimeAwayFillsEachSecondAndCollectPaysItIntoTheMoney() throws Exception {
        // The third argument of save is the starting money, as the upgrade test's 150 shows.
        run.store("main_game_preferences", save(2, 1, 1000));
        run.store("piggy_preferences", bank(20, System.currentTimeMillis() - 300_000));
        // seen holds two snapshots that change meaning between steps (bank amount, then money),
        // and at keeps the wall time of step 0.
        float[] seen = new float[2];
        int[] step = {0};
        long[] at = new long[1];
        run.play(game -> {
            GameScreen screen = inPlay(game);
            if (screen == null) {
                return false;
            }
            PiggyBankPanel bank = screen.hud.piggyBank;
            if (step[0] == 0) {
                // Five minutes away at 1000 an hour, on top of the 20 saved; the exit time is used up.
                assertTrue("credited " + bank.collected, bank.collected >= 20 + 300 * RATE && bank.collected < 130);
                // libGDX's getLong gives 0 for a missing key, so both a cleared and a removed exit
                // time pass.
                assertEquals(0, Gdx.app.getPreferences(GameConfig.piggyPrefsName).getLong(GameConfig.exitTimeKey));
                seen[0] = bank.collected;
                at[0] = System.currentTimeMillis();
                step[0]++;
            } else if (step[0] == 1 && System.currentTimeMillis() - at[0] > 2100) {
                // One rate a second, shown on the panel.
                float ticks = (bank.collected - seen[0]) / RATE;
                // More than 2.1 seconds have passed, so at least two ticks of about 0.278 each
                // must have landed.
                assertTrue("ticks " + ticks, ticks > 1.99f);
                // A whole number of ticks shows the amount grows in steps of RATE once a second,
                // not smoothly with frame time.
                assertEquals(Math.round(ticks), ticks, 0.01);
                // The label shows the whole part over the capacity: 104.7 reads "104/ 200".
                assertEquals((int) bank.collected + "/ 200", bank.amountLabel.getText().toString());
                step[0]++;
            } else if (step[0] == 2 && ShopTest.opened(screen, 3, screen.hud.piggyBank)) {
                // Bank amount and money just before collecting, summed at step 3.
                seen[1] = bank.collected;
                seen[0] = (float) screen.getScore();
                // Collecting starts the coin animation; step 3 waits until coinAnimation has no
                // children left.
                tap(bank.collectButton);
                step[0]++;
            } else if (step[0] == 3 && bank.coinAnimation.getChildren().size == 0) {
                // The coins flew: the bank's amount went into the money and the bank is emptied.
                assertEquals(seen[0] + seen[1], screen.getScore(), 0.01);
                // Below 2 rather than 0, which leaves room for a few ticks of about 0.28 landing
                // after the bank emptied.
                assertTrue(bank.collected < 2);
                return true;
            }
            return false;
        });
    }

    @Test
    public void aBankFillingWhileHiddenStopsAtCapacityAndItsOneHelpOpensThePanel() throws Exception {
        run.store("main_game_preferences", save(2, 1, 1000));
        // An empty bank left just now, so loading credits about nothing.
        run.store("piggy_preferences", bank(0, System.currentTimeMillis()));
        int[] step = {0};
        run.play(game -> {
            GameScreen screen = inPlay(game);
            if (screen == null) {
                return false;
            }
            PiggyBankPanel bank = screen.hud.piggyBank;
            // Looked up on every call; null until the help is on the stage.
            InfoDialog help = GameRun.child(screen.uiStage.getRoot(), InfoDialog.class);
            if (step[0] == 0) {
                // A bank half a second's worth short of full.
                bank.collected = 200 - RATE / 2;
                step[0]++;
            } else if (step[0] == 1 && help != null) {
                // The last tick stops at the capacity, hides the corner buttons and explains the pig once.
                assertEquals(200, bank.collected, 0);
                // The countdown to full reads zero once the bank is at capacity.
                assertEquals("00:00:00", bank.countdownLabel.getText().toString());
                assertFalse(screen.hud.pauseButton.isVisible());
                assertTrue(Gdx.app.getPreferences(GameConfig.helpPrefsName).getBoolean(GameConfig.helpPiggyKey));
                // Touch input on the game is off while the help shows; the tap below must turn it
                // back on.
                assertFalse(screen.touchListener.enabled);
                // The help's pulsing pig opens the bank.
                tap(GameRun.child(help, ClickableImage.class));
                assertNull(help.getParent());
                assertTrue(screen.touchListener.enabled);
                assertTrue(bank.isVisible());
                step[0]++;
            } else if (step[0] == 2 && GameRun.still(bank)) {
                // Its close button brings the corner buttons back.
                tap(bank.closeButton);
                assertTrue(screen.hud.pauseButton.isVisible());
                step[0]++;
            } else if (step[0] == 3 && !bank.isVisible()) {
                // Still exactly 200 after closing: no ticks are added past capacity.
                assertEquals(200, bank.collected, 0);
                return true;
            }
            return false;
        });
    }

    @Test
    public void leavingTheGameSavesTheBankAndComingBackCreditsTheTimeAway() throws Exception {
        run.store("main_game_preferences", save(2, 1, 1000));
        run.store("piggy_preferences", bank(0, System.currentTimeMillis()));
        run.play(game -> {
            GameScreen screen = inPlay(game);
            if (screen == null) {
                return false;
            }
            PiggyBankPanel bank = screen.hud.piggyBank;
            Preferences prefs = Gdx.app.getPreferences(GameConfig.piggyPrefsName);
            // Two rounds: 50 seconds adds about 13.9 and stays under capacity, while 3600 seconds
            // would add 1000 and must be capped at 200.
            for (int away : new int[] {50, 3600}) {
                // The app goes to the background: the bank and the time are written down.
                game.pause();
                int saved = prefs.getInteger(GameConfig.piggyMoneyKey);
                // The amount is stored as an int, so a bank at 12.7 saves 12.
                assertEquals((int) bank.collected, saved);
                assertEquals(RATE, prefs.getFloat(GameConfig.piggySpeedKey), 0);
                // Moving the stored exit time back by the away seconds fakes the time away without
                // waiting; resume reads the shifted value.
                prefs.putLong(GameConfig.exitTimeKey, prefs.getLong(GameConfig.exitTimeKey) - away * 1000L).flush();
                game.resume();
                assertEquals(0, prefs.getLong(GameConfig.exitTimeKey));
                if (away == 50) {
                    // The expected amount starts from the saved whole number, not the earlier
                    // fractional amount, so resume rebuilds the bank from what pause wrote.
                    assertEquals(saved + 50 * RATE, bank.collected, 0.001);
                    assertFalse(bank.isVisible());
                } else {
                    // An hour fills it: the bank opens to show it full.
                    assertEquals(200, bank.collected, 0);
                    assertTrue(bank.isVisible());
                    assertEquals("00:00:00", bank.countdownLabel.getText().toString());
                }
            }
            return true;
        });
    }

    @Test
    public void anUpgradeNeedsTheMoneyThenRaisesTheCapacityAndOutlivesARestart() throws Exception {
        // 150 in money, below the first upgrade's price of 200.
        run.store("main_game_preferences", save(2, 1, 150));
        int[] step = {0};
        long[] frame = {0};
        run.play(game -> {
            GameScreen screen = inPlay(game);
            // Menu button 3 is the pig, and the bank panel must be settled before its upgrade row
            // takes a tap.
            if (screen == null || !ShopTest.opened(screen, 3, screen.hud.piggyBank)) {
                return false;
            }
            PigUpgradeButton upgrade = screen.hud.piggyBank.upgradeButton;
            if (step[0] == 0) {
                // 150 does not pay the 200 of the first upgrade.
                tap(upgrade);
                assertEquals(0, upgrade.level);
                assertEquals(150, screen.getScore(), 0);
                // A note says so; its close button shuts it.
                InfoPopup note = GameRun.child(screen.uiStage.getRoot(), InfoPopup.class);
                assertNotNull(note);
                // The note's ToggleImage is its close button.
                tap(GameRun.child(note, ToggleImage.class));
                // After raising the money the test waits two frames so the row can act on the new
                // amount before it is tapped.
                screen.setScore(1000);
                frame[0] = Gdx.graphics.getFrameId();
                step[0]++;
                return false;
            }
            if (Gdx.graphics.getFrameId() < frame[0] + 2) {
                return false;
            }
            // The row saw the money on its last act.
            tap(upgrade);
            // 1000 - 200 = 800.
            assertEquals(800, screen.getScore(), 0);
            // The first upgrade doubles the capacity from 200 to 400.
            assertEquals(400, upgrade.currentCapacity(), 0);
            return true;
        });
        // A second play starts the game again over the stored state, so level 1 and capacity 400
        // must come from what the first run saved.
        run.play(game -> {
            GameScreen screen = inPlay(game);
            if (screen == null) {
                return false;
            }
            assertEquals(1, screen.hud.piggyBank.upgradeButton.level);
            assertEquals(400, screen.hud.piggyBank.upgradeButton.currentCapacity(), 0);
            return true;
        });
    }

    @Test
    public void theRateDialogComesAfterTheFirstCardOfLevelThreeAndEachAnswerDoesItsPart() throws Exception {
        Properties stored = save(3, 0, 1000);
        // Past the first bar of level 3, so its first card shows.
        stored.setProperty("money_for_level", "" + (((Integer) LevelData.scoresFor(3).get(0)) + 1));
        run.store("main_game_preferences", stored);
        Services services = new Services();
        int[] step = {0};
        run.play(game -> {
            if (step[0] == 0) {
                // Installed on the first call only; the step then moves from 0 to 1.
                game.setDeviceServices(services);
                step[0]++;
            }
            GameScreen screen = game.gameScreen;
            if (screen == null || screen.loadingImage.hasParent()) {
                return false;
            }
            RateDialog rate = GameRun.child(screen.uiStage.getRoot(), RateDialog.class);
            TextButton go = GameRun.child(screen.levelSelector, TextButton.class);
            if (step[0] == 1 && go != null && go.isVisible()) {
                // Scenario 1 is the level's first card, the one after which the rate dialog
                // follows.
                assertEquals(1, screen.levelSelector.getScenarioNumber());
                tap(go);
                step[0]++;
            } else if (step[0] == 2 && rate != null) {
                // Great, then yes: the store's rate page.
                tap(rate.greatButton);
                // Great alone asks nothing of the platform; only the yes that follows opens the
                // rate link.
                assertTrue(services.calls.isEmpty());
                tap(rate.yesButton);
                assertEquals(List.of("rate"), services.calls);
                assertNull(rate.getParent());
                // Again, as the delayed task builds it: great, then no, asks for nothing.
                rate = new RateDialog();
                screen.uiStage.addActor(rate);
                tap(rate.greatButton);
                tap(rate.noButton);
                assertNull(rate.getParent());
                // Not great: the feedback mail.
                rate = new RateDialog();
                screen.uiStage.addActor(rate);
                tap(rate.notGreatButton);
                assertNull(rate.getParent());
                // Great then no added nothing, so the list holds only the first rate and the
                // feedback.
                assertEquals(List.of("rate", "feedback"), services.calls);
                return true;
            }
            return false;
        });
    }

    @Test
    public void aPremiumPlayerIsShownTheGiftAfterTheFirstCardThenTheTutorialAndItsHelp() throws Exception {
        // No preferences are stored, so the game starts from its title screen.
        Services services = new Services();
        services.premium = true;
        int[] step = {0};
        RemoveAdOfferDialog[] offer = new RemoveAdOfferDialog[1];
        long[] shown = new long[1];
        run.play(game -> {
            if (step[0] == 0) {
                game.setDeviceServices(services);
                step[0]++;
            }
            GameScreen screen = game.gameScreen;
            if (screen == null || screen.loadingImage.hasParent()) {
                return false;
            }
            if (step[0] == 1) {
                if (screen.hud.titleScreen.startButton.isVisible()) {
                    tap(screen.hud.titleScreen.startButton);
                    step[0]++;
                }
            } else if (step[0] == 2) {
                TextButton go = GameRun.child(screen.levelSelector, TextButton.class);
                if (go != null && go.isVisible()) {
                    tap(go);
                    // The offer is on the stage right after Go is tapped, and the services were
                    // paused exactly once for it.
                    offer[0] = GameRun.child(screen.uiStage.getRoot(), RemoveAdOfferDialog.class);
                    assertNotNull(offer[0]);
                    assertEquals(1, services.pauses);
                    shown[0] = System.currentTimeMillis();
                    step[0]++;
                }
            } else if (step[0] == 3 && System.currentTimeMillis() - shown[0] > 3500) {
                // The second offer, its price shown.
                assertEquals("Remove ads and double energy", offer[0].removeAdLabel.getText().toString());
                assertEquals(0, screen.getScore(), 0);
                step[0]++;
            } else if (step[0] == 4 && offer[0].getParent() == null) {
                // It closed itself and the tutorial began with its 350.
                assertEquals(350, screen.getScore(), 0);
                // Half the first bar (250) earned on the first card: the help on progress, which OK closes.
                screen.addProgress(130);
                step[0]++;
            } else if (step[0] == 5) {
                // The help is looked up under the HUD and must be of the progress type.
                InfoDialog help = GameRun.child(screen.hud, InfoDialog.class);
                assertEquals(MenuItem.progress, help.type);
                assertFalse(screen.touchListener.enabled);
                tap(help.okButton);
                assertNull(help.getParent());
                assertTrue(screen.touchListener.enabled);
                return true;
            }
            return false;
        });
    }

    @Test
    public void withNoAdReadyTheConnectDialogWaitsForReadyThenTheNextLevelLoads() throws Exception {
        Properties stored = save(1, 4, 1000);
        // Past the last bar of level 1: the checkpoint.
        stored.setProperty("money_for_level", "6251");
        run.store("main_game_preferences", stored);
        // A minute and a half on the level so far.
        Properties score = new Properties();
        // Milliseconds: 90000 is the minute and a half.
        score.setProperty("current_lvl_time", "90000");
        run.store("score_preferences", score);
        Services services = new Services();
        services.ready = false;
        int[] step = {0};
        run.play(game -> {
            if (step[0] == 0) {
                game.setDeviceServices(services);
                // The same recorder also serves as game.ads, so the level's ad call lands in
                // calls.
                game.ads = services;
                step[0]++;
            }
            GameScreen screen = game.gameScreen;
            if (screen == null || screen.loadingImage.hasParent()) {
                return false;
            }
            ConnectDialog connect = GameRun.child(screen.levelSelector, ConnectDialog.class);
            // The dialog's TextButton is its ready button; null while no dialog is shown.
            TextButton ready = connect == null ? null : GameRun.child(connect, TextButton.class);
            if (step[0] == 1 && ready != null) {
                // Still no ad: the dialog stays.
                tap(ready);
                // With no ad ready, the tap leaves the dialog under the level selector and the
                // level at 1.
                assertSame(screen.levelSelector, connect.getParent());
                assertEquals(1, screen.levelSelector.getLevel());
                services.ready = true;
                tap(ready);
                assertNull(connect.getParent());
                step[0]++;
            } else if (step[0] == 2 && screen.levelSelector.getLevel() == 2) {
                // The first level's ad, then level 2.
                assertEquals(List.of("ad"), services.calls);
                return true;
            }
            return false;
        });
    }
}
