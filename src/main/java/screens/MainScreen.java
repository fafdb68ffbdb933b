/*
 * Acts as the loading screen. The constructor queues the locale's font and the background,
 * finishes them through loadFonts, then queues the game assets of the saved checkpoint. render
 * then advances the shared AssetManager once per frame and draws the background while loading.
 * When update reports everything done, it disposes any previous GameScreen and makes a fresh one
 * both the game's stored screen and the current screen.
 */
package screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;

import app.core.AssetLoader;
import app.core.GameConfig;
import calbebex.rift.RiftGame;
import game.screens.GameScreen;

import java.util.Locale;

/**
 * Loading screen: sets the device's locale, loads the fonts, then draws the loading image while
 * the assets of the saved checkpoint load, and hands over to a new GameScreen.
 */
public class MainScreen implements Screen {
    // Languages with their own font file, as Fonts.getFont reads them.
    private static final String[][] localeFonts = {{"ja", "japan"}, {"zh", "chinese"}, {"ko", "korean"}, {"hi", "hindi"}, {"ar", "arab"}};

    /**
     * Sized once in the constructor to the base width and height; resize leaves it alone, so the
     * image always fills that virtual area.
     */
    private final OrthographicCamera camera = new OrthographicCamera();

    public MainScreen() {
        // The manager outlives a restart from the end screen, so its loaded assets are reused.
        if (AssetLoader.manager == null) {
            AssetLoader.manager = new AssetManager();
        }
        Locale locale = Locale.getDefault();
        RiftGame.getInstance().setLocale(locale);
        // Matches on the language code alone; for example, "ko" queues fonts/korean.fnt, and a
        // language that is not in the table queues no extra font.
        for (String[] font : localeFonts) {
            if (font[0].equals(locale.getLanguage())) {
                AssetLoader.manager.load("fonts/" + font[1] + ".fnt", BitmapFont.class);
            }
        }
        AssetLoader.manager.load("images/loading/bg.jpg", Texture.class);
        // loadFonts finishes everything queued so far, the loading image included.
        AssetLoader.loadFonts();
        // getInteger gives 0 when no checkpoint is saved, so a first start loads checkpoint 0.
        AssetLoader.loadGameAssets(Gdx.app.getPreferences(GameConfig.prefsName).getInteger(GameConfig.checkpointKey));
        camera.setToOrtho(false, GameConfig.getBaseWidth(), GameConfig.getBaseHeight());
    }

    @Override
    public void render(float delta) {
        // update loads a step of the queue and returns true only once nothing is left to load.
        if (AssetLoader.manager.update()) {
            // A restart from the end screen leaves the played screen behind: its actors' timers stop.
            if (RiftGame.getInstance().gameScreen != null) {
                RiftGame.getInstance().gameScreen.dispose();
            }
            // The field is set only once the constructor has returned; until then it is null.
            GameScreen gameScreen = new GameScreen();
            RiftGame.getInstance().gameScreen = gameScreen;
            RiftGame.getInstance().setScreen(gameScreen);
            // Nothing more is done on this frame once the screen has been switched.
            return;
        }
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        PolygonSpriteBatch batch = RiftGame.getInstance().batch;
        batch.setProjectionMatrix(camera.combined);
        batch.begin();
        // Stretched from the origin over the base area, whatever the texture's own size.
        batch.draw(AssetLoader.manager.get("images/loading/bg.jpg", Texture.class), 0, 0, GameConfig.getBaseWidth(), GameConfig.getBaseHeight());
        batch.end();
    }

    @Override
    public void show() {
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void dispose() {
    }
}
