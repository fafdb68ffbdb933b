/*
 * Holds the one game instance with its shared batch, screens, services and settings, and passes
 * libGDX lifecycle calls on to the active screen. create() builds the batch, turns the stored mute
 * setting into soundOn and shows MainScreen; other classes, such as the billing code, reach the
 * game screen, ads and device services through getInstance(). Text lookups use an I18NBundle that
 * setLocale replaces and that getBundle creates in English on first use if no locale was set.
 */
package calbebex.rift;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.I18NBundle;

import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.Store;
import app.core.Fonts;
import app.core.GameConfig;
import app.core.InterstitialAds;
import app.core.Logger;
import app.core.GameServices;
import app.core.DeviceServices;
import game.screens.GameScreen;
import screens.MainScreen;

import java.util.Locale;

public final class RiftGame extends Game {
    /**
     * Created eagerly when the class loads, and the private constructor means no other instance
     * can exist.
     */
    private static RiftGame instance = new RiftGame();
    public PolygonSpriteBatch batch;
    public MainScreen mainScreen;
    /**
     * May be null; the billing code checks it before touching the HUD.
     */
    public GameScreen gameScreen;
    public float elapsedTime;
    public float scale;
    // The x the gesture actor springs back to (GestureController); the background rests at 0.
    public float offsetX;
    public Locale locale;
    public Store store;
    GameServices gameServices;
    public Logger sharing;
    /**
     * Used without a null check by the billing code when a purchase unpauses a locked game screen.
     */
    public InterstitialAds ads;

    public int stageIndex;
    public int levelIndex;

    /**
     * True means sound plays; create() derives it from the stored mute key.
     */
    public boolean soundOn;
    private DeviceServices deviceServices;
    private I18NBundle bundle;

    /**
     * Replaces the bundle at once, so text localized afterwards uses the new locale.
     */
    public void setLocale(Locale locale) {
        this.locale = locale;
        bundle = I18NBundle.createBundle(Gdx.files.internal("localization/RiftBundle"), locale);
    }

    /**
     * Falls back to an English bundle when setLocale was never called; once built, that bundle
     * stays until setLocale replaces it.
     */
    public I18NBundle getBundle() {
        if (bundle == null) {
            bundle = I18NBundle.createBundle(Gdx.files.internal("localization/RiftBundle"), new Locale("en"));
        }
        return bundle;
    }

    private RiftGame() {

    }

    public static RiftGame getInstance() {
        return instance;
    }

    /**
     * Runs once per launch: creates the batch, reads the mute setting, resets the indices and
     * scale, then shows MainScreen.
     */
    @Override
    public void create() {
        batch = new PolygonSpriteBatch();

        Gdx.graphics.setVSync(true);

        final Preferences prefs = Gdx.app.getPreferences(GameConfig.prefsName);
        // A missing mute key means sound on; a stored true gives soundOn = false and a stored
        // false gives true.
        if (prefs.contains(GameConfig.muteKey)) {
            if (prefs.getBoolean(GameConfig.muteKey)) {
                soundOn = false;
            } else {
                soundOn = true;
            }
        } else {
            soundOn = true;
        }

        stageIndex = 0;
        levelIndex = 0;
        scale = 1.0f;

        elapsedTime = 0.0f;
        mainScreen = new MainScreen();
        setScreen(mainScreen);
    }

    /**
     * Frees fonts and the shared asset manager before the batch and the active screen, then lets
     * Game finish its own disposal.
     */
    @Override
    public void dispose() {
        Fonts.disposeAll();
        AssetLoader.manager.dispose();
        // A later create() in the same process (a relaunched activity) starts a new manager.
        AssetLoader.manager = null;
        batch.dispose();
        // screen is null before any setScreen call, so it is checked before dispose().
        if (screen != null) {
            screen.dispose();
        }
        super.dispose();
    }

    /**
     * Stops music before forwarding pause to the active screen, if there is one.
     */
    @Override
    public void pause() {
        SoundEffects.stopMusic();
        if (screen != null) {
            screen.pause();
        }
    }

    @Override
    public void render() {
        super.render();

    }

    /**
     * Also stops music before forwarding resume to the active screen.
     */
    @Override
    public void resume() {
        SoundEffects.stopMusic();
        if (screen != null) {
            screen.resume();
        }
    }

    /**
     * Returns null until setDeviceServices is called, which is why callers check the value.
     */
    public DeviceServices getDeviceServices() {
        return deviceServices;
    }

    public void setDeviceServices(DeviceServices deviceServices) {
        this.deviceServices = deviceServices;
    }

    /**
     * Returns the package-level field; no setter for it appears in this class.
     */
    public GameServices getGameServices() {
        return gameServices;
    }
}
