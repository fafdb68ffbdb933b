/*
 * Tests the HUD in play through GameRun. A fresh run stores preference sets, then runs the game,
 * calling a step with the game each frame until it returns true. Helpers build saves, find the
 * screen once the level is back in play, read which texture an image shows, and find or count
 * pause overlays. The tests cover pause and resume, the app's own pause, the energy burst, the
 * saved sound toggle, and both answers of the exit dialog.
 */
package app.ui;

import static calbebex.rift.GameRun.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import app.core.AssetLoader;
import app.core.GameConfig;
import app.core.UiFactory;
import calbebex.rift.GameRun;
import game.screens.GameScreen;

import java.util.Properties;

import org.junit.Before;
import org.junit.Test;

/** The corner buttons (pause, sound), the app's own pause, the energy meter and the exit dialog's answers, in play. */
public class HudTest {
    /**
     * Replaced before every test, so no stored preferences carry over between tests.
     */
    private GameRun run;

    @Before
    public void newRun() throws Exception {
        run = new GameRun();
    }

    /** A save in play on the given level and card, with its money and income a second. */
    static Properties save(int level, int card, int money, float perSecond) {
        // The income is stored as text; for example, 5f becomes "5.0".
        Properties save = GameRun.save(level, card, money);
        save.setProperty("money_per_second", "" + perSecond);
        return save;
    }

    /** The screen once the stored level is back in play (its corner buttons shown), else null. */
    static GameScreen inPlay(calbebex.rift.RiftGame game) {
        GameScreen screen = game.gameScreen;
        // Null while there is no game screen, while the loading image is still attached, or while
        // the pause button is hidden.
        return screen == null || screen.loadingImage.hasParent() || !screen.hud.pauseButton.isVisible() ? null : screen;
    }

    static Texture shown(Image image) {
        // Only these two drawable kinds are handled; any other kind makes the cast throw.
        return image.getDrawable() instanceof SpriteDrawable
                ? ((SpriteDrawable) image.getDrawable()).getSprite().getTexture()
                : ((TextureRegionDrawable) image.getDrawable()).getRegion().getTexture();
    }

    static PauseOverlay overlay(GameScreen screen) {
        return GameRun.child(screen.hud, PauseOverlay.class);
    }

    /**
     * A count, unlike overlay, shows a second overlay stacked on the first.
     */
    static int overlays(GameScreen screen) {
        int count = 0;
        for (Actor actor : screen.hud.getChildren()) {
            count += actor instanceof PauseOverlay ? 1 : 0;
        }
        return count;
    }

    @Test
    public void pausingFreezesThePlayUntilPlayAndTheAppsPauseSavesAndCoversItOnce() throws Exception {
        // Level 1, card 1, 1000 money and 5 a second.
        run.store("main_game_preferences", save(1, 1, 1000, 5f));
        long[] pausedAt = {0};
        double[] money = {0};
        run.play(game -> {
            GameScreen screen = inPlay(game);
            // A score over 1000 shows that the income has ticked at least once.
            if (screen == null || screen.getScore() <= 1000) {
                return false;
            }
            // pausedAt of 0 marks the first pass, in which the pause button is tapped.
            if (pausedAt[0] == 0) {
                tap(screen.hud.pauseButton);
                PauseOverlay overlay = overlay(screen);
                assertNotNull(overlay);
                assertTrue(screen.inputLocked);
                assertFalse(screen.hud.menuBar.isVisible());
                assertFalse(game.soundOn);
                // Only the UI takes input while paused.
                assertEquals(2, ((InputMultiplexer) Gdx.input.getInputProcessor()).size());
                // The money was saved as the overlay came up.
                money[0] = screen.getScore();
                // The stored money is an int, so the score is cut to an int to compare.
                assertEquals((int) money[0], Gdx.app.getPreferences(GameConfig.prefsName).getInteger(GameConfig.currentMoneyKey));
                pausedAt[0] = System.currentTimeMillis();
                return false;
            }
            PauseOverlay overlay = overlay(screen);
            if (overlay != null) {
                // For 2.5 s after the pause the score must not move.
                if (System.currentTimeMillis() - pausedAt[0] < 2500) {
                    // No income while paused.
                    assertEquals(money[0], screen.getScore(), 0);
                    return false;
                }
                // The overlay's clickable image resumes the play.
                tap(GameRun.child(overlay, ClickableImage.class));
                assertNull(overlay(screen));
                assertFalse(screen.inputLocked);
                assertTrue(screen.hud.menuBar.isVisible());
                assertTrue(game.soundOn);
                // Five processors take input again once the play resumes.
                assertEquals(5, ((InputMultiplexer) Gdx.input.getInputProcessor()).size());
                return false;
            }
            // The income runs again.
            if (screen.getScore() <= money[0]) {
                return false;
            }
            // The app sent to the background saves and covers the play the same way, once.
            game.pause();
            assertEquals(1, overlays(screen));
            assertTrue(screen.inputLocked);
            assertEquals((int) screen.getScore(), Gdx.app.getPreferences(GameConfig.prefsName).getInteger(GameConfig.currentMoneyKey));
            // A second app pause must not add a second overlay.
            game.pause();
            assertEquals(1, overlays(screen));
            return true;
        });
    }

    @Test
    public void fullEnergyStartsTheBurstOnTheTargetAndTheInputComesBackAfter() throws Exception {
        // Both helps were seen on level 0.
        Properties help = new Properties();
        help.setProperty("help_energy", "true");
        help.setProperty("help_speed_up", "true");
        run.store("help_preferences", help);
        Properties bought = new Properties();
        bought.setProperty("double_energy", "true");
        // The double energy purchase is stored as bought.
        run.store("purchase_preferences", bought);
        // The man on the rope (level 1) is the burst's target.
        run.store("main_game_preferences", save(1, 1, 0, 0f));
        long[] fullAt = {0};
        run.play(game -> {
            GameScreen screen = inPlay(game);
            if (screen == null) {
                return false;
            }
            EnergyBar meter = screen.hud.energyMeter;
            if (fullAt[0] == 0) {
                // Double energy halves the meter.
                assertEquals(GameConfig.maxEnergy / 2, meter.energyBar.getMaxValue(), 0);
                // Counting from 1 gives max/2 - 1 taps, so the meter stops one short of full while
                // input stays on.
                for (int i = 1; i < GameConfig.maxEnergy / 2; i++) {
                    GameRun.tapMine();
                }
                assertEquals(GameConfig.maxEnergy / 2 - 1, meter.energyBar.getValue(), 0);
                assertTrue(screen.touchListener.enabled);
                // The last tap fills the meter, starts the drain, and switches the touch input off
                // for the burst.
                GameRun.tapMine();
                assertTrue(meter.draining);
                assertFalse(screen.touchListener.enabled);
                assertEquals(GameConfig.burstSeconds, screen.touchListener.getListener().getMoveDuration(), 0);
                fullAt[0] = System.currentTimeMillis();
                return false;
            }
            // The input comes back on the frame after the bar is empty.
            if (meter.draining || !screen.touchListener.enabled && System.currentTimeMillis() - fullAt[0] < 8000) {
                return false;
            }
            // The bar ran down over the burst's time.
            assertTrue(System.currentTimeMillis() - fullAt[0] >= GameConfig.burstSeconds * 1000 - 200);
            assertEquals(0, meter.energyBar.getValue(), 0);
            assertTrue(screen.touchListener.enabled);
            return true;
        });
    }

    @Test
    public void theSoundToggleIsSavedAndReadBackAtTheNextStart() throws Exception {
        run.store("main_game_preferences", save(1, 1, 0, 0f));
        run.play(game -> {
            GameScreen screen = inPlay(game);
            if (screen == null) {
                return false;
            }
            assertTrue(game.soundOn);
            // The sound button starts on the sound_on texture, the same loaded instance the
            // manager holds.
            assertSame(AssetLoader.manager.get("images/ui/sound_on.png", Texture.class), shown(screen.hud.soundButton));
            tap(screen.hud.soundButton);
            assertFalse(game.soundOn);
            assertSame(AssetLoader.manager.get("images/ui/sound_off.png", Texture.class), shown(screen.hud.soundButton));
            return true;
        });
        // The toggle is stored as mute set to "true".
        assertEquals("true", run.prefs("main_game_preferences").getProperty("mute"));
        // The flag is set back on in memory, so the next start must read the stored mute to turn
        // it off.
        calbebex.rift.RiftGame.getInstance().soundOn = true;
        run.play(game -> {
            // Checked before the screen is in play, so the stored value is already read at start.
            assertFalse(game.soundOn);
            GameScreen screen = inPlay(game);
            if (screen == null) {
                return false;
            }
            assertSame(AssetLoader.manager.get("images/ui/sound_off.png", Texture.class), shown(screen.hud.soundButton));
            // Play after a pause keeps the sound off.
            tap(screen.hud.pauseButton);
            tap(GameRun.child(overlay(screen), ClickableImage.class));
            assertNull(overlay(screen));
            assertFalse(game.soundOn);
            return true;
        });
    }

    static void press(ExitDialog dialog, String word) {
        for (Actor actor : dialog.getChildren()) {
            // Taps every text button whose text matches the localized word.
            if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(UiFactory.localize(word))) {
                tap(actor);
            }
        }
    }

    @Test
    public void theExitDialogsNoGoesBackToThePlayAndItsYesLeaves() throws Exception {
        run.store("main_game_preferences", save(1, 1, 0, 0f));
        run.play(game -> {
            GameScreen screen = inPlay(game);
            if (screen == null) {
                return false;
            }
            // The dialog's buttons share the loaded button atlas: no texture is left behind.
            int textures = Texture.getNumManagedTextures();
            // The back key goes straight to the input processor, as a device key press would.
            Gdx.input.getInputProcessor().keyDown(Keys.BACK);
            press(GameRun.child(screen.uiStage.getRoot(), ExitDialog.class), "no");
            // "no" removes the dialog and unlocks the input.
            assertNull(GameRun.child(screen.uiStage.getRoot(), ExitDialog.class));
            assertFalse(screen.inputLocked);
            assertEquals(textures, Texture.getNumManagedTextures());
            Gdx.input.getInputProcessor().keyDown(Keys.BACK);
            // "yes" leaves the game.
            press(GameRun.child(screen.uiStage.getRoot(), ExitDialog.class), "yes");
            // The play stops as the app closes.
            assertTrue(screen.inputLocked);
            return true;
        });
    }
}
