/*
 * Drives the game through its story cards from stored saves and checks what each card shows, what
 * it pauses and restores, and which sharing, leaderboard and score requests it makes. Each test
 * stores preferences, then hands run.play a predicate that is called again and again until it
 * returns true. The predicates keep their own step counter or saved screen so they can move from
 * waiting for a card, to tapping its buttons, to checking the state after it closes. Calls sits
 * between the game and its services, so the tests can compare those requests as plain strings.
 */
package calbebex.rift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.core.GameConfig;
import app.core.Logger;
import app.core.GameServices;
import app.core.UiFactory;
import app.rope.LightManScene;
import app.ui.EndScreen;
import app.ui.TitleScreen;
import app.ui.ToggleImage;
import game.screens.GameScreen;
import game.screens.StartScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;

/** The story cards, the checkpoint card between levels and the end screen. */
public class StoryCardTest {
    private GameRun run;
    /**
     * JUnit builds a new instance for each test method, so every test gets an empty recorder; each
     * predicate installs it on the running game.
     */
    private final Calls calls = new Calls();

    /** Wraps the game's sharing and Play Games services and records what they are asked. */
    static final class Calls implements Logger, GameServices {
        /**
         * Only share, leaderboard and score requests are recorded, as "share <path>", "leaderboard
         * <level>" and "score <level> <score>"; logEvent and unlockAchievement are only forwarded,
         * and the tests match these exact strings.
         */
        final List<String> asked = new CopyOnWriteArrayList<>();
        /**
         * The game's own services, captured by install; every method records first and then
         * forwards here, so the game's real behaviour still runs.
         */
        Logger logger;
        GameServices gameServices;

        void install(RiftGame game) {
            // The predicates call install on every callback, so this guard keeps later calls from
            // capturing the wrapper itself as its own delegate, which would send every forwarded
            // call back into this object without end.
            if (game.gameServices != this) {
                logger = game.sharing;
                gameServices = game.gameServices;
                game.sharing = this;
                game.gameServices = this;
            }
        }

        public void logEvent(String name) {
            logger.logEvent(name);
        }

        public void shareImage(String path) {
            asked.add("share " + path);
            logger.shareImage(path);
        }

        public void unlockAchievement(String id) {
            gameServices.unlockAchievement(id);
        }

        public void showLeaderboard(int level) {
            asked.add("leaderboard " + level);
            gameServices.showLeaderboard(level);
        }

        public void submitScore(int level, int score) {
            asked.add("score " + level + " " + score);
            gameServices.submitScore(level, score);
        }
    }

    @Before
    public void newRun() throws Exception {
        run = new GameRun();
    }

    /** A save at the given card with the level's money; the level has been played for a minute. */
    private void store(int level, int card, int levelMoney) throws Exception {
        // The card is the last cutscene already seen: the first test stores 3 and expects card 4
        // on screen.
        Properties stored = new Properties();
        stored.setProperty("checkpoint", "" + level);
        stored.setProperty("last_cutscene", "" + card);
        stored.setProperty("money_for_level", "" + levelMoney);
        // Income of two per second keeps the score rising whenever no card is up; the first test
        // depends on that rise.
        stored.setProperty("money_per_second", "2.0");
        run.store("main_game_preferences", stored);
        Properties score = new Properties();
        score.setProperty("current_lvl_time", "60000");
        run.store("score_preferences", score);
    }

    /** The share button, then the leaderboard button where the group shows one. */
    private static List<ToggleImage> toggles(Group group) {
        // Only visible toggles count, and they are taken in child order, so index 0 is share and
        // index 1, where present, is leaderboard.
        List<ToggleImage> found = new ArrayList<>();
        for (Actor actor : group.getChildren()) {
            if (actor instanceof ToggleImage && actor.isVisible()) {
                found.add((ToggleImage) actor);
            }
        }
        return found;
    }

    private static TextButton shownButton(Group group) {
        // Returns null when the group is null, holds no TextButton, or its button is hidden;
        // callers read null as "card not shown yet".
        TextButton button = group == null ? null : GameRun.child(group, TextButton.class);
        return button != null && button.isVisible() ? button : null;
    }

    @Test
    public void aStoryCardSharesItsPictureAndGoPutsThePlayBack() throws Exception {
        // Past the second bar of level 0: the fourth card.
        store(0, 3, 600);
        // Step 0 waits for the card, step 1 holds it open for 1.5 s, and step 2 waits for it to
        // close; the atomic and the arrays carry state that the lambda has to change.
        AtomicInteger step = new AtomicInteger();
        double[] money = new double[1];
        long[] shown = new long[1];
        run.play(game -> {
            calls.install(game);
            GameScreen screen = game.gameScreen;
            TextButton go = screen == null ? null : shownButton(screen.levelSelector);
            if (step.get() == 0) {
                if (go == null) {
                    return false;
                }
                // The score at the moment Go appears; it must stay exactly the same while the card
                // is up.
                money[0] = screen.getScore();
                shown[0] = System.currentTimeMillis();
                step.set(1);
            }
            if (step.get() == 1) {
                // At two per second, 1.5 s of income would add about 3, so the exact comparison
                // below with delta 0 catches any income that kept running.
                if (System.currentTimeMillis() - shown[0] < 1500) {
                    return false;
                }
                assertEquals(4, screen.levelSelector.getScenarioNumber());
                // The card stops the income and the gestures.
                assertEquals(money[0], screen.getScore(), 0);
                assertFalse(screen.touchListener.enabled);
                List<ToggleImage> buttons = toggles(screen.levelSelector);
                assertEquals(1, buttons.size());
                GameRun.tap(buttons.get(0));
                // Exact equality: the share is the only request so far, so this card made no score
                // or leaderboard call.
                assertEquals(List.of("share images/scenario/0_4.jpg"), calls.asked);
                GameRun.tap(go);
                step.set(2);
                return false;
            }
            // While the card is still closing, keep waiting; the checks below run once it is
            // hidden.
            if (screen.levelSelector.isVisible()) {
                return false;
            }
            assertTrue(screen.touchListener.enabled);
            // Closing the card stored card 4 as the last cutscene seen.
            assertEquals(4, Gdx.app.getPreferences(GameConfig.prefsName).getInteger(GameConfig.lastCutsceneKey));
            // The test ends only when income has resumed and the score passes the value held while
            // the card was up.
            return screen.getScore() > money[0];
        });
    }

    @Test
    public void passingTheLevelShowsItsScoreOnTheCheckpointCardAndLoadsTheNextLevel() throws Exception {
        // Level 0's bars hold 1500; the minute it took makes a score of 1500 * 60 / 60.
        store(0, 4, 1600);
        AtomicInteger step = new AtomicInteger();
        run.play(game -> {
            calls.install(game);
            GameScreen screen = game.gameScreen;
            // The stored money already passes the level's bars, so the first card that shows a Go
            // button is the checkpoint card.
            TextButton go = screen == null ? null : shownButton(screen.levelSelector);
            if (step.get() == 0) {
                if (go == null) {
                    return false;
                }
                // The score is already submitted, under level 1, by the time Go appears.
                assertTrue(calls.asked.contains("score 1 1500"));
                assertEquals(UiFactory.formatCount(1500), GameRun.child(screen.levelSelector, Label.class).getText().toString());
                // Level 1 is in place behind the card.
                assertEquals(1, screen.levelSelector.getLevel());
                assertTrue(screen.mainCharacter instanceof LightManScene);
                // The new level starts with no level score.
                assertEquals(0, screen.getLevelScore(), 0);
                List<ToggleImage> buttons = toggles(screen.levelSelector);
                assertEquals(2, buttons.size());
                // Leaderboard first, then share; containsAll makes the check below independent of
                // order.
                GameRun.tap(buttons.get(1));
                GameRun.tap(buttons.get(0));
                assertTrue(calls.asked.containsAll(List.of("leaderboard 1", "share images/checkpoints/1.jpg")));
                GameRun.tap(go);
                step.set(1);
                return false;
            }
            if (screen.levelSelector.isVisible()) {
                return false;
            }
            // After Go, the save points at level 1 with no cutscene seen yet.
            Preferences saved = Gdx.app.getPreferences(GameConfig.prefsName);
            assertEquals(1, saved.getInteger(GameConfig.checkpointKey));
            assertEquals(0, saved.getInteger(GameConfig.lastCutsceneKey));
            return true;
        });
    }

    @Test
    public void afterTheLastLevelTheEndScreenShowsAndStartAgainBeginsAfresh() throws Exception {
        // Level 6's bars hold 120000.
        store(6, 4, 120001);
        // Holds the screen that showed the end screen; null means the end screen has not been
        // handled yet.
        GameScreen[] ended = new GameScreen[1];
        run.play(game -> {
            calls.install(game);
            GameScreen screen = game.gameScreen;
            // This also skips the loading frames of the restarted game, so the second phase only
            // sees a rebuilt screen once it has finished loading.
            if (screen == null || screen.loadingImage.hasParent()) {
                return false;
            }
            if (ended[0] == null) {
                EndScreen end = GameRun.child(screen.hud, EndScreen.class);
                // Waits until the end screen in the HUD shows its restart button.
                TextButton restart = shownButton(end);
                if (restart == null) {
                    return false;
                }
                // After the last level only the end screen shows; the checkpoint card stays
                // hidden.
                assertFalse(screen.levelSelector.isVisible());
                // As in the level-0 case, bars of 120000 over a one-minute level give 120000 * 60
                // / 60 = 120000, submitted under level 7.
                assertTrue(calls.asked.contains("score 7 120000"));
                // On the end screen share is index 0 and leaderboard index 1.
                List<ToggleImage> buttons = toggles(end);
                GameRun.tap(buttons.get(0));
                GameRun.tap(buttons.get(1));
                assertTrue(calls.asked.containsAll(List.of("share images/checkpoints/final.jpg", "leaderboard 7")));
                ended[0] = screen;
                GameRun.tap(restart);
                // Restart switches straight to the start screen and removes the checkpoint from
                // the save.
                assertTrue(game.getScreen() instanceof StartScreen);
                assertFalse(Gdx.app.getPreferences(GameConfig.prefsName).contains(GameConfig.checkpointKey));
                return false;
            }
            // Keep waiting until a new GameScreen replaces the one that showed the end screen.
            if (screen == ended[0]) {
                return false;
            }
            // Loaded again from the start: the title of level 0.
            assertSame(screen, game.getScreen());
            assertNotNull(GameRun.child(screen.hud, TitleScreen.class));
            assertEquals(0, screen.levelSelector.getLevel());
            assertEquals(0, screen.levelSelector.getScenarioNumber());
            return true;
        });
    }
}
