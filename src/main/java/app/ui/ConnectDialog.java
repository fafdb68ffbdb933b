/*
 * Shows a prompt that stays up until ads report ready: a semi-transparent black overlay, one of
 * two dialog sprites picked at random, a localized message and a Ready button. The overlay texture
 * is built here from a Pixmap and drawn by draw beneath the children, while the sprite comes from
 * AssetLoader.manager. Pressing Ready checks ads.isReady(). When it is true, the dialog hides,
 * disposes itself and 0.05 s later advances the level through gameScreen.levelSelector. When it is
 * false, the button wobbles and a beep plays.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.FontType;
import app.core.Fonts;
import app.core.GameConfig;
import app.core.UiFactory;
import calbebex.rift.RiftGame;

import java.util.Random;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

/** Simple connection check: dialog sprite + “please connect” message + Ready button; dismisses when ready. */
public final class ConnectDialog extends Group implements Disposable {

    /**
     * Not added as a child, so it takes no part in hit detection; draw renders it by hand under
     * every child.
     */
    private final Image overlayImage;
    /**
     * Created by this dialog, unlike the sprite texture, so dispose frees it.
     */
    private Texture overlayTexture;
    private final Image dialogImage;
    private final Label messageLabel;
    private final TextButton readyButton;

    String[] dialogImageNames = new String[]{"dialog_1", "dialog_2"};

    public ConnectDialog() {
        // The Pixmap spans the base size filled black at 0.7 alpha; it is only needed to upload
        // the texture and is disposed right after.
        Pixmap pm = new Pixmap((int) GameConfig.getBaseWidth(), (int) GameConfig.getBaseHeight(), Pixmap.Format.RGBA8888);
        pm.setColor(new Color(0f, 0f, 0f, 0.7f));
        pm.fillRectangle(0, 0, (int) GameConfig.getBaseWidth(), (int) GameConfig.getBaseHeight());
        overlayTexture = new Texture(pm, Pixmap.Format.RGBA8888, false);
        overlayImage = new Image(overlayTexture);
        overlayImage.setPosition(0, 0);
        pm.dispose();
        Random rnd = new Random();
        // nextInt(2) yields 0 or 1, which matches the two entries in dialogImageNames.
        int i = rnd.nextInt(2); final String imgKey = dialogImageNames[i];
        Texture tex = AssetLoader.manager.get("images/ui/" + imgKey + ".png", Texture.class);
        tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        dialogImage = new Image(tex);
        dialogImage.setPosition(0, 0);
        addActor(dialogImage);
        messageLabel = new Label(UiFactory.localize("pleaseConnectMessage"), new Label.LabelStyle(Fonts.getFont(FontType.regular), new Color(0.25f, 0.17f, 0.28f, 1f)));
        // Font scale is set before pack so the packed width matches the scaled text, which the
        // centering below relies on.
        messageLabel.setFontScale(0.65f * GameConfig.getScale());
        messageLabel.pack();
        messageLabel.setAlignment(Align.center);
        messageLabel.setPosition(GameConfig.getBaseWidth() / 2f - messageLabel.getWidth() / 2f, GameConfig.getBaseHeight() / 2f - 20 * GameConfig.getScale());
        addActor(messageLabel);
        readyButton = UiFactory.createButton(UiFactory.localize("ready"));
        // The button's top sits 30 scaled units below the label's bottom, centered horizontally.
        readyButton.setPosition(GameConfig.getBaseWidth() / 2f - readyButton.getWidth() / 2f, messageLabel.getY() - readyButton.getHeight() - 30 * GameConfig.getScale());
        // A centered origin makes the scale wobble grow and shrink around the button's middle.
        readyButton.setOrigin(readyButton.getWidth() / 2f, readyButton.getHeight() / 2f);
        addActor(readyButton);
        addListener(new InputListener() {
            // Returning true claims the touch, so its touchUp is delivered back to this listener.
            @Override public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) { return true; }
            @Override public void touchUp(InputEvent event, float x, float y, int pointer, int button) { super.touchUp(event, x, y, pointer, button); }});
        readyButton.addListener(new ChangeListener() { @Override
            public void changed (ChangeEvent event, Actor actor) {
                if (RiftGame.getInstance().ads.isReady()) {
                    // The dialog is hidden before dispose, so no frame draws the disposed overlay.
                    // The next level loads 0.05 s later; onHelp runs first, so it still sees the
                    // finished level (as CheckpointFinishAction does).
                    setVisible(false);dispose();
                    Timer.schedule(new Timer.Task() { @Override public void run() {
                            RiftGame.getInstance().gameScreen.levelSelector.onHelp();RiftGame.getInstance().gameScreen.levelSelector.loadLevel(RiftGame.getInstance().gameScreen.levelSelector.getLevel() + 1); }}, 0.05f);
                } else {
                    // Wobble of 1.1, then 0.9, then 1, at 0.1 s each; the dialog stays open and
                    // Ready can be pressed again.
                    readyButton.addAction(sequence(scaleTo(1.1f, 1.1f, 0.1f), scaleTo(0.9f, 0.9f, 0.1f), scaleTo(1f, 1f, 0.1f)));
                    SoundEffects.playBeepSignal();
                }}});
    }

    @Override
    public void dispose() {
        // Only the overlay texture is freed, since the sprite texture belongs to
        // AssetLoader.manager; remove() detaches the dialog from its parent.
        if (overlayTexture != null) overlayTexture.dispose();
        remove();
    }

    @Override
    public void draw (Batch batch, float parentAlpha) {
        // Called before super.draw, so it lies under the children and is drawn before Group.draw
        // applies this group's transform.
        overlayImage.draw(batch, parentAlpha);
        super.draw(batch, parentAlpha);
    }
}
