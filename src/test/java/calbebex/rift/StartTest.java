package calbebex.rift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import app.ui.ExitDialog;
import app.ui.TitleScreen;
import game.screens.GameScreen;
import screens.MainScreen;

import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;

/** The desktop start, from the loading screen. */
public class StartTest {
    private GameRun run;

    @Before
    public void newRun() throws Exception {
        run = new GameRun();
    }

    @Test
    public void aFreshSaveLoadsThenReachesTheTitleWhoseStartOpensTheFirstCard() {
        AtomicBoolean loadingShown = new AtomicBoolean();
        run.play(game -> {
            if (game.gameScreen == null) {
                loadingShown.compareAndSet(false, game.getScreen() == game.mainScreen && game.mainScreen instanceof MainScreen);
                return false;
            }
            GameScreen screen = game.gameScreen;
            assertSame(screen, game.getScreen());
            TitleScreen title = GameRun.child(screen.hud, TitleScreen.class);
            assertNotNull(title);
            // The intro cast walks in, then the title brings up its Start button.
            TextButton start = GameRun.child(title, TextButton.class);
            if (screen.loadingImage.hasParent() || !start.isVisible()) {
                return false;
            }
            assertEquals(0, screen.levelSelector.getLevel());
            assertEquals(0, screen.levelSelector.getScenarioNumber());
            GameRun.tap(start);
            assertTrue(screen.levelSelector.isVisible());
            assertEquals(1, screen.levelSelector.getScenarioNumber());
            return true;
        });
        assertTrue(loadingShown.get());
    }

    @Test
    public void closingTheWindowDuringTheSlideInSavesTheStoredLevelAndMoney() throws Exception {
        run.store("main_game_preferences", GameRun.save(2, 1, 1234));
        // The window closes on the first frame of the game screen, long before the slide-in ends.
        run.play(game -> game.gameScreen != null && game.gameScreen.loadingImage.hasParent());
        Properties saved = run.prefs("main_game_preferences");
        assertEquals("2", saved.getProperty("checkpoint"));
        assertEquals("1", saved.getProperty("last_cutscene"));
        assertEquals("1234", saved.getProperty("current_money"));
    }

    @Test
    public void theBackKeyAsksToLeaveAndASecondPressCloses() {
        run.play(game -> {
            GameScreen screen = game.gameScreen;
            if (screen == null || screen.loadingImage.hasParent()) {
                return false;
            }
            Gdx.input.getInputProcessor().keyDown(Keys.BACK);
            assertNotNull(GameRun.child(screen.uiStage.getRoot(), ExitDialog.class));
            Gdx.input.getInputProcessor().keyDown(Keys.ESCAPE);
            assertNull(GameRun.child(screen.uiStage.getRoot(), ExitDialog.class));
            return true;
        });
    }

    @Test
    public void aStoredCheckpointAndMoneyComeBackAfterARestart() throws Exception {
        Properties stored = new Properties();
        stored.setProperty("checkpoint", "2");
        stored.setProperty("last_cutscene", "1");
        stored.setProperty("current_money", "1234");
        stored.setProperty("money_for_level", "300");
        stored.setProperty("money_per_second", "2.0");
        stored.setProperty("total_money", "5000");
        run.store("main_game_preferences", stored);
        run.play(game -> {
            GameScreen screen = game.gameScreen;
            if (screen == null || screen.loadingImage.hasParent() || screen.getScore() <= 1234) {
                return false;
            }
            assertNull(GameRun.child(screen.hud, TitleScreen.class));
            assertEquals(2, screen.levelSelector.getLevel());
            assertEquals(1, screen.levelSelector.getScenarioNumber());
            assertEquals(300, screen.getLevelScore(), 0);
            // The income of 2 a second goes into the money.
            assertEquals(2f, screen.progress, 0);
            return true;
        });
        // Closing the window saved the game.
        Properties saved = run.prefs("main_game_preferences");
        assertEquals("2", saved.getProperty("checkpoint"));
        int money = Integer.parseInt(saved.getProperty("current_money"));
        assertTrue(money >= 1236);
        assertTrue(Integer.parseInt(saved.getProperty("total_money")) >= 5002);

        run.play(game -> {
            GameScreen screen = game.gameScreen;
            if (screen == null || screen.loadingImage.hasParent()) {
                return false;
            }
            assertEquals(2, screen.levelSelector.getLevel());
            assertTrue(screen.getScore() >= money);
            assertEquals(300, screen.getLevelScore(), 0);
            return true;
        });
    }
}
