/*
 * Builds a modal quit prompt: a 70% black full-screen backdrop drawn from a generated pixmap, a
 * panel image at the bottom centre, a message at mid-height and yes and no buttons beneath it. The
 * group sets its own bounds to the whole base screen and carries a listener that consumes touches,
 * so taps anywhere stop here. Yes pauses the level timer, locks game input and exits the
 * application. No hides the group and calls dispose(), which frees the backdrop texture this class
 * created and detaches the group from its parent.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.FontType;
import app.core.Fonts;
import app.core.GameConfig;
import app.core.ScoreTracker;
import app.core.UiFactory;
import calbebex.rift.RiftGame;

/**
 * The Exit Dialog class handles the exit dialog functionality.
 * It displays a dialog asking the player if they want to quit the game.
 */
public final class ExitDialog extends Group implements Disposable {
    /**
     * Texture backing the translucent overlay.
     */
    Texture background;
    /**
     * Full-screen translucent overlay.
     */
    private final Image backdrop;
    /**
     * Panel image behind the dialog text.
     */
    private Image panel;
    /**
     * Text label showing the dialog question.
     */
    private final Label message;
    /**
     * Button that closes dialog and closes game.
     */
    private TextButton yesButton;
    /**
     * Button to return to game.
     */
    private TextButton noButton;
    /**
     * Consumes touch events so they don't reach the game behind the dialog.
     */
    InputListener touchBlocker = new InputListener(){
        // Returning true marks the touch as handled and makes this listener receive the matching
        // touchUp, which does nothing.
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Consume touch event.
            return true;
        }
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        }
    };

    /**
     * Create the exit dialog.
     */
    public ExitDialog() {
        Pixmap pixmap = new Pixmap((int)GameConfig.getBaseWidth(), (int) GameConfig.getBaseHeight(), Pixmap.Format.RGBA8888);
        pixmap.setColor(new Color(0f, 0f, 0f, 0.7f));
        pixmap.fillRectangle(0, 0, (int)GameConfig.getBaseWidth(), (int) GameConfig.getBaseHeight());
        // The backdrop texture is created here and released only in dispose(); the pixmap is freed
        // right after because the texture keeps its own copy of the pixels.
        background = new Texture(pixmap, Pixmap.Format.RGBA8888, false);
        backdrop = new Image(background);
        backdrop.setPosition(0, 0);
        pixmap.dispose(); // Free native memory

        message = new Label(UiFactory.localize("exitGame"), new Label.LabelStyle(Fonts.getFont(FontType.regular), new Color(0.25f,0.17f,0.28f,1f)));
        message.setFontScale(0.8f * GameConfig.getScale());
        message.setAlignment(Align.center);
        message.pack();
        addActor(backdrop);
        Texture texture = AssetLoader.manager.get("images/ui/dialogues/bg_3.png", Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        panel = new Image(texture);
        // The panel is centred horizontally and anchored at the bottom edge.
        panel.setPosition((GameConfig.getBaseWidth() / 2) - (panel.getWidth() / 2), 0);
        addActor(panel);
        message.setPosition((GameConfig.getBaseWidth() / 2) - (message.getWidth() / 2),
                (GameConfig.getBaseHeight() / 2));
        addActor(message);

        yesButton = UiFactory.createButton(UiFactory.localize("yes"));
        noButton = UiFactory.createButton(UiFactory.localize("no"));
        yesButton.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                ScoreTracker.pauseLevelTimer();
                RiftGame.getInstance().gameScreen.inputLocked = true;
                SoundEffects.playClickOpen();
                Gdx.app.exit();
            }
        });
        noButton.addListener(new ChangeListener() {
            public void changed (ChangeEvent event, Actor actor) {
                SoundEffects.playClickOpen();
                setVisible(false);
                dispose();
            }
        });
        // The buttons straddle the centre with a 20 * scale gap on each side and sit 150 * scale
        // below the message; with width 480, scale 1 and 120-wide buttons, yes starts at x 100 and
        // no at x 260.
        yesButton.setPosition((GameConfig.getBaseWidth() / 2) - yesButton.getWidth() - (GameConfig.getScale() * 20f),
                message.getY() - (GameConfig.getScale() * 150f));
        noButton.setPosition((GameConfig.getBaseWidth() / 2) + (GameConfig.getScale() * 20f),
                message.getY() - (GameConfig.getScale() * 150f));
        addActor(yesButton);
        addActor(noButton);
        addListener(this.touchBlocker);
        // The group's own bounds must cover the screen, otherwise hits outside the child actors
        // would miss the group and touchBlocker would never see them.
        this.setBounds(0, 0, GameConfig.getBaseWidth(), GameConfig.getBaseHeight());
    }
    /**
     * Disposes Exit dialog textures and actors.
     */
    public void dispose () {
        if (background != null) {
            background.dispose();
        }
        // Detaches the whole dialog from its parent; the panel texture comes from AssetLoader and
        // is not disposed here.
        remove();
    }
}
