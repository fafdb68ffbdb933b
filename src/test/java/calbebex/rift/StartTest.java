package calbebex.rift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import app.ui.ExitDialog;
import app.ui.TitleScreen;
import game.screens.GameScreen;
import screens.MainScreen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;

/**
 * The desktop start: RiftGame in a real LWJGL3 window (under Xvfb where there is no display),
 * with the placeholder assets and the desktop stand-in's services.
 */
public class StartTest {
    private File prefsDir;

    @Before
    public void emptyPrefs() throws Exception {
        prefsDir = Files.createTempDirectory("rift-prefs").toFile();
        prefsDir.deleteOnExit();
    }

    /** Runs the game until the check holds on the render thread, then closes the window. */
    private void play(Predicate<RiftGame> until) {
        RiftGame game = RiftGame.getInstance();
        DesktopLauncher services = new DesktopLauncher();
        game.tracker = new PlayGames();
        game.assetManager = services;
        game.localeSettings = services;
        game.setCurrentScreen(services);
        game.mainScreen = null;
        game.gameScreen = null;
        AtomicBoolean reached = new AtomicBoolean();
        Thread watcher = new Thread(() -> {
            long deadline = System.currentTimeMillis() + 120_000;
            while (System.currentTimeMillis() < deadline) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                // create() has run, so Gdx.app is this window's.
                if (game.mainScreen != null) {
                    Gdx.app.postRunnable(() -> {
                        if (reached.get() || until.test(game)) {
                            reached.set(true);
                            Gdx.app.exit();
                        }
                    });
                }
                if (reached.get()) {
                    return;
                }
            }
            Gdx.app.postRunnable(() -> Gdx.app.exit());
        });
        watcher.setDaemon(true);
        watcher.start();
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(450, 800);
        config.disableAudio(true);
        config.setPreferencesConfig(prefsDir.getPath(), FileType.Absolute);
        new Lwjgl3Application(game, config);
        assertTrue("the game did not get there", reached.get());
    }

    private static <T> T child(Group group, Class<T> type) {
        for (Actor actor : group.getChildren()) {
            if (type.isInstance(actor)) {
                return type.cast(actor);
            }
        }
        return null;
    }

    private Properties prefs() throws Exception {
        Properties prefs = new Properties();
        try (InputStream in = new FileInputStream(new File(prefsDir, "main_game_preferences"))) {
            prefs.loadFromXML(in);
        }
        return prefs;
    }

    @Test
    public void aFreshSaveLoadsThenReachesTheTitleWhoseStartOpensTheFirstCard() {
        AtomicBoolean loadingShown = new AtomicBoolean();
        play(game -> {
            if (game.gameScreen == null) {
                loadingShown.compareAndSet(false, game.getScreen() == game.mainScreen && game.mainScreen instanceof MainScreen);
                return false;
            }
            GameScreen screen = game.gameScreen;
            assertSame(screen, game.getScreen());
            TitleScreen title = child(screen.hud, TitleScreen.class);
            assertNotNull(title);
            // The intro cast walks in, then the title brings up its Start button.
            TextButton start = child(title, TextButton.class);
            if (screen.levelSelector == null || !start.isVisible()) {
                return false;
            }
            assertEquals(0, screen.levelSelector.getLevel());
            assertEquals(0, screen.levelSelector.getScenarioNumber());
            start.fire(new ChangeEvent());
            assertTrue(screen.levelSelector.isVisible());
            assertEquals(1, screen.levelSelector.getScenarioNumber());
            return true;
        });
        assertTrue(loadingShown.get());
    }

    @Test
    public void theBackKeyAsksToLeaveAndASecondPressCloses() {
        play(game -> {
            GameScreen screen = game.gameScreen;
            if (screen == null || screen.levelSelector == null) {
                return false;
            }
            Gdx.input.getInputProcessor().keyDown(Keys.BACK);
            assertNotNull(child(screen.uiStage.getRoot(), ExitDialog.class));
            Gdx.input.getInputProcessor().keyDown(Keys.ESCAPE);
            assertNull(child(screen.uiStage.getRoot(), ExitDialog.class));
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
        try (OutputStream out = new FileOutputStream(new File(prefsDir, "main_game_preferences"))) {
            stored.storeToXML(out, null);
        }
        play(game -> {
            GameScreen screen = game.gameScreen;
            if (screen == null || screen.levelSelector == null || screen.getScore() <= 1234) {
                return false;
            }
            assertNull(child(screen.hud, TitleScreen.class));
            assertEquals(2, screen.levelSelector.getLevel());
            assertEquals(1, screen.levelSelector.getScenarioNumber());
            assertEquals(300, screen.getLevelScore(), 0);
            // The income of 2 a second goes into the money.
            assertEquals(2f, screen.progress, 0);
            return true;
        });
        // Closing the window saved the game.
        Properties saved = prefs();
        assertEquals("2", saved.getProperty("checkpoint"));
        int money = Integer.parseInt(saved.getProperty("current_money"));
        assertTrue(money >= 1236);
        assertTrue(Integer.parseInt(saved.getProperty("total_money")) >= 5002);

        play(game -> {
            GameScreen screen = game.gameScreen;
            if (screen == null || screen.levelSelector == null) {
                return false;
            }
            assertEquals(2, screen.levelSelector.getLevel());
            assertTrue(screen.getScore() >= money);
            assertEquals(300, screen.getLevelScore(), 0);
            return true;
        });
    }
}
