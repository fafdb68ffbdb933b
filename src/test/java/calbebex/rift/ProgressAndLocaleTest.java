/*
 * Checks scoring, what a save restores, the photo album and language handling. The two score tests
 * need no window. There prefs puts a proxy in Gdx.app that answers every call with one
 * Lwjgl3Preferences per file name in a temporary folder, and noPrefsOnly removes the proxy after
 * each test. The other tests store preference files through GameRun, play the game and inspect the
 * HUD. Static helpers dig the album's images and the bank's capacity out of the actor tree.
 * ScoreTracker reads and writes the same main_game_preferences and score_preferences files the
 * tests set.
 */
package calbebex.rift;

import static calbebex.rift.GameRun.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files.FileType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.core.AssetLoader;
import app.core.FontType;
import app.core.Fonts;
import app.core.ScoreTracker;
import app.core.UiFactory;
import app.tutorial.ImageStrip;
import app.tutorial.TutorialOverlay;
import app.ui.PigUpgradeButton;
import app.ui.PiggyBankPanel;
import app.ui.TitleScreen;
import game.screens.GameScreen;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

/** The score per level, what a save keeps, the photo album and the languages. */
public class ProgressAndLocaleTest {
    /** Preference files in a folder of their own, for the score's rules, which need no window. */
    static Preferences prefs(String name) throws Exception {
        // Only the first call of a test installs the proxy; later calls reuse its map, so the same
        // name gives the same object, and ScoreTracker sees what the test put.
        if (!(Gdx.app instanceof Proxy)) {
            File dir = Files.createTempDirectory("rift-scores").toFile();
            Map<String, Preferences> files = new HashMap<>();
            // The handler ignores which method is called and takes its first argument as the file
            // name, so getPreferences is the only call it can serve.
            Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class<?>[] {Application.class},
                    (app, method, args) -> files.computeIfAbsent((String) args[0],
                            file -> new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(dir, file), FileType.Absolute))));
        }
        return Gdx.app.getPreferences(name);
    }

    @After
    public void noPrefsOnly() {
        if (Gdx.app instanceof Proxy) {
            // Back to null, so the next windowless test builds a fresh folder and the windowed
            // tests get a real Gdx.app.
            Gdx.app = null;
        }
    }

    @Test
    public void aLevelScoresSixtyTimesItsBarsOverItsSecondsOnTopOfTheLevelBeforeAndKeepsIt() throws Exception {
        Preferences game = prefs("main_game_preferences");
        Preferences scores = prefs("score_preferences");
        // Level 0's bars (250 + 250 + 1000) in 100.9 s: the seconds are whole.
        scores.putLong("current_lvl_time", 100_900);
        // 1500 bars * 60 / 100 whole seconds = 900.
        assertEquals(900, ScoreTracker.getLevelScore());
        // The score is kept under the level's number as the key, and the level clock is reset to
        // 0.
        assertEquals(900, scores.getInteger("0"));
        assertEquals(0, scores.getLong("current_lvl_time"));
        // Asked again, the level keeps its score.
        scores.putLong("current_lvl_time", 5_000);
        assertEquals(900, ScoreTracker.getLevelScore());
        // Level 1's bars (6250) in 250 s, on top of level 0's.
        game.putInteger("checkpoint", 1);
        scores.putLong("current_lvl_time", 250_000);
        // 6250 * 60 / 250 = 1500, plus level 0's 900 gives 2400.
        assertEquals(1500 + 900, ScoreTracker.getLevelScore());
        // Level 2's bars (11250) in under a second count as one second.
        game.putInteger("checkpoint", 2);
        scores.putLong("current_lvl_time", 400);
        // 400 ms counts as 1 s, so the score is 11250 * 60 = 675000, plus the 2400 before it.
        assertEquals(11250 * 60 + 2400, ScoreTracker.getLevelScore());
    }

    @Test
    public void theLevelClockCountsOnlyWhileItRunsAndUntilTheLevelIsScored() throws Exception {
        Preferences game = prefs("main_game_preferences");
        Preferences scores = prefs("score_preferences");
        ScoreTracker.startLevelTimer();
        assertEquals(0, scores.getLong("current_lvl_time"));
        // 30 s of play, then a pause; a second pause adds nothing.
        scores.putLong("start_time", System.currentTimeMillis() - 30_000);
        ScoreTracker.pauseLevelTimer();
        ScoreTracker.pauseLevelTimer();
        assertEquals(30_000, scores.getLong("current_lvl_time"), 500);
        // A pause adds the time run to current_lvl_time and sets start_time to 0, which marks the
        // clock as stopped.
        assertEquals(0, scores.getLong("start_time"));
        // A start while it runs keeps the time run so far.
        ScoreTracker.startLevelTimer();
        // Another 10 s on top of the 30 s: 40,000 ms in all.
        scores.putLong("start_time", scores.getLong("start_time") - 10_000);
        ScoreTracker.startLevelTimer();
        assertEquals(40_000, scores.getLong("current_lvl_time"), 500);
        // Once the level has its score, time run after it is dropped.
        scores.putInteger("0", 900);
        scores.putLong("start_time", scores.getLong("start_time") - 10_000);
        ScoreTracker.pauseLevelTimer();
        assertEquals(40_000, scores.getLong("current_lvl_time"), 500);
        // A level taken up again from a save with no time counted starts at 2000 s.
        scores.clear();
        game.putInteger("last_cutscene", 2);
        ScoreTracker.startLevelTimer();
        assertEquals(2_000_000, scores.getLong("current_lvl_time"));
    }

    /** What a player's shops, bank, help, scores and purchases hold, each in its own file. */
    static final String[][] EXTRAS = {{"backpack_preferences", "rope", "3"}, {"piggy_preferences", "piggy_level", "2"},
            {"pickaxe_shop_preferences", "gold", "2"}, {"help_preferences", "help_piggy", "true"},
            {"score_preferences", "0", "900"}, {"purchase_preferences", "no_ads", "true"}};

    static void storeExtras(GameRun run) throws Exception {
        for (String[] file : EXTRAS) {
            Properties props = new Properties();
            props.setProperty(file[1], file[2]);
            run.store(file[0], props);
        }
    }

    static float bankCapacity(GameScreen screen) {
        // The PigUpgradeButton inside the HUD's first PiggyBankPanel.
        return GameRun.child(GameRun.child(screen.hud, PiggyBankPanel.class), PigUpgradeButton.class).currentCapacity();
    }

    @Test
    public void theIntroStartsFromNothingButPastItsThirdCardTheShopsAndTheBankAreKept() throws Exception {
        GameRun run = new GameRun();
        storeExtras(run);
        // Level 0 at card 2, which is before the intro's third card.
        run.store("main_game_preferences", save(0, 2, 500));
        run.play(game -> {
            GameScreen screen = game.gameScreen;
            if (screen == null || screen.loadingImage.hasParent()) {
                return false;
            }
            // Before the intro's third card the game starts over: only the purchases stay.
            assertNotNull(GameRun.child(screen.hud, TitleScreen.class));
            assertEquals(0, screen.getScore(), 0);
            // 200 with the bank reset, against 600 when piggy_level 2 is kept in the second run.
            assertEquals(200, bankCapacity(screen), 0);
            for (String[] file : EXTRAS) {
                // The assertion reads: a value is still stored exactly when its file is
                // purchase_preferences.
                assertFalse(file[0], file[0].startsWith("purchase") != Gdx.app.getPreferences(file[0]).getString(file[1]).equals(file[2]));
            }
            return true;
        });

        // The files are stored again, because the first run reset every file except the purchases
        // in the same folder.
        storeExtras(run);
        run.store("main_game_preferences", save(0, 3, 500));
        run.play(game -> {
            GameScreen screen = game.gameScreen;
            if (screen == null || screen.loadingImage.hasParent()) {
                return false;
            }
            assertNull(GameRun.child(screen.hud, TitleScreen.class));
            assertEquals(500, screen.getScore(), 0);
            // The bank's second level holds 600.
            assertEquals(600, bankCapacity(screen), 0);
            assertEquals(3, Gdx.app.getPreferences("backpack_preferences").getInteger("rope"));
            return true;
        });
    }

    static int albumSize(TutorialOverlay album) {
        ImageStrip strip = GameRun.child(album, ImageStrip.class);
        // The album's items are the children of the group held by the first ScrollPane in the
        // strip's first Table.
        return ((Group) GameRun.child(GameRun.child(strip, Table.class), ScrollPane.class).getActor()).getChildren().size;
    }

    static Texture lastInAlbum(TutorialOverlay album) {
        ImageStrip strip = GameRun.child(album, ImageStrip.class);
        Group items = (Group) GameRun.child(GameRun.child(strip, Table.class), ScrollPane.class).getActor();
        // peek() gives the last item; its texture is compared by identity with the one the asset
        // manager holds.
        return ((TextureRegionDrawable) ((Image) items.getChildren().peek()).getDrawable()).getRegion().getTexture();
    }

    @Test
    public void theAlbumHoldsTheCardsAndCheckpointsSeenAndGetsEachNewOne() throws Exception {
        GameRun run = new GameRun();
        // Level 1 past its fourth bar (1050, 1150, 1250, 1350) with three cards seen.
        Properties stored = save(1, 3, 1000);
        // 4801 is one more than the four bars summed, 1050 + 1150 + 1250 + 1350 = 4800.
        stored.setProperty("money_for_level", "4801");
        run.store("main_game_preferences", stored);
        // The shop's help of the first card after level 0 has been seen.
        Properties help = new Properties();
        help.setProperty("help_ads", "true");
        run.store("help_preferences", help);
        int[] step = {0};
        run.play(game -> {
            GameScreen screen = game.gameScreen;
            if (screen == null) {
                return false;
            }
            TutorialOverlay album = screen.hud.albumPanel;
            // step becomes 1 only after loading has been seen, so the later steps run on this
            // window's restored screen.
            if (screen.loadingImage.hasParent()) {
                step[0] = 1;
                return false;
            }
            TextButton go = GameRun.child(screen.levelSelector, TextButton.class);
            if (step[0] == 1 && go != null && go.isVisible()) {
                // Level 0's four cards, checkpoint 1, level 1's first three cards and its fourth, now shown.
                assertEquals(4, screen.levelSelector.getScenarioNumber());
                // 4 + 1 + 4 = 9 images, as the comment above counts them.
                assertEquals(9, albumSize(album));
                assertSame(AssetLoader.manager.get("images/scenario/1_4.jpg", Texture.class), lastInAlbum(album));
                GameRun.tap(go);
                step[0]++;
            } else if (step[0] == 2 && !screen.levelSelector.isVisible()) {
                // The menu bar's album button (pickaxe, backpack, album, ...) opens it; its close button shuts it.
                GameRun.tap(screen.hud.menuBar.getChildren().get(2));
                assertTrue(album.isVisible());
                step[0]++;
            } else if (step[0] == 3 && GameRun.still(album)) {
                // The album's last child is its close button.
                GameRun.tap(album.getChildren().peek());
                // The last bar earned: the checkpoint, and level 2.
                screen.addProgress(1450);
                step[0]++;
            } else if (step[0] == 4 && screen.levelSelector.getLevel() == 2) {
                // One more image, the checkpoint of level 2.
                assertEquals(10, albumSize(album));
                assertSame(AssetLoader.manager.get("images/checkpoints/2.jpg", Texture.class), lastInAlbum(album));
                assertFalse(album.isVisible());
                return true;
            }
            return false;
        });
    }

    @Test
    public void aLanguageWithItsOwnFontGetsItAndTextsFallBackToTheBaseOnes() throws Exception {
        GameRun run = new GameRun();
        Locale before = Locale.getDefault();
        // The default locale is set before the window starts and restored in finally, so later
        // tests run in their own language.
        Locale.setDefault(new Locale("ja"));
        try {
            run.play(game -> {
                if (game.gameScreen == null || game.gameScreen.loadingImage.hasParent()) {
                    return false;
                }
                assertEquals("ja", game.locale.getLanguage());
                BitmapFont japanese = AssetLoader.manager.get("fonts/japan.fnt", BitmapFont.class);
                for (FontType type : FontType.values()) {
                    // Every font type resolves to the same Japanese font.
                    assertSame(japanese, Fonts.getFont(type));
                }
                // No Japanese texts: the base ones.
                assertEquals("Start", UiFactory.localize("start"));
                // Arabic turns a text with no a, b or c around.
                game.setLocale(new Locale("ar"));
                // "ok" has no a, b or c, so it comes back reversed as "KO"; "start" contains an a
                // and stays as it is.
                assertEquals("KO", UiFactory.localize("ok"));
                assertEquals("Start", UiFactory.localize("start"));
                // A key with no text in any language throws instead of falling back.
                assertThrows(MissingResourceException.class, () -> UiFactory.localize("noSuchText"));
                return true;
            });
        } finally {
            Locale.setDefault(before);
        }
    }
}
