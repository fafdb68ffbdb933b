/*
 * Owns the album overlay and swaps which strip it shows: it starts with the vertical strip for
 * checkpoints 0 to 4, and switchStrip replaces that strip when one of its arrows is tapped.
 * showCheckpoint and showScenario forward newly unlocked images to whichever strip is current, and
 * the close button slides the whole group down out of view.
 */
package app.tutorial;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.GameConfig;

/**
 * Full-screen overlay holding a backdrop, one image strip at a time and a close button. The
 * constructor ends by sliding it out, so it starts below the screen and hidden.
 */
public final class TutorialOverlay extends Group {

    /**
     * The strip currently shown; switchStrip replaces it and always inserts the new one below the
     * close button in draw order.
     */
    ImageStrip strip;
    Image backdrop;
    Image closeButton;
    Texture closeTexture;
    Texture closeTextureDown;

    public TutorialOverlay() {

        Pixmap backdropPixmap = new Pixmap(
                (int) GameConfig.getBaseWidth(),
                (int) GameConfig.getBaseHeight(),
                Pixmap.Format.RGBA8888
        );
        backdropPixmap.setColor(Color.WHITE);
        backdropPixmap.fill();
        // The texture holds its own copy of the pixels, so the pixmap can be disposed right after.
        backdrop = new Image(new Texture(backdropPixmap));
        backdropPixmap.dispose();
        addActor(backdrop);


        strip = new VerticalStrip(0, 4);
        addActor(strip);

        closeTexture = AssetLoader.manager.get("images/ui/button_close_1.png", Texture.class);
        closeTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        closeTextureDown = AssetLoader.manager.get("images/ui/button_close_2.png", Texture.class);
        closeTextureDown.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        closeButton = new Image(closeTexture);
        closeButton.setPosition(GameConfig.getBaseWidth() - closeButton.getWidth() -
                20f * GameConfig.getScale(), GameConfig.getBaseHeight() - closeButton.getHeight() - 20f * GameConfig.getScale());
        closeButton.addListener(
                new InputListener() {

                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        closeButton.setDrawable(new SpriteDrawable(new Sprite(closeTextureDown)));
                        return true;
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        closeButton.setDrawable(new SpriteDrawable(new Sprite(closeTexture)));
                        SoundEffects.playClickOpen();
                        // Closing plays the click sound, then runs the same slide used at startup.
                        slideOut();
                        super.touchUp(event, x, y, pointer, button);
                    }
                }
        );
        addActor(closeButton);

        slideOut();
    }

    public final void slideOut() {
        // The move is relative, so each call shifts the group down by a further screen height over
        // 0.7 seconds before hiding it.
        addAction(Actions.sequence(
                Actions.moveBy(0, -GameConfig.getBaseHeight(), 0.7f, Interpolation.linear),
                new RunnableAction() {
                    @Override
                    public void run() {
                        setVisible(false);
                    }
                }
        ));
    }

    public final void showCheckpoint(int checkpoint) {
        // Only the current strip's end is checked, with >= because a strip also shows its end
        // checkpoint image.
        if (strip != null && strip.end >= checkpoint) {
            strip.loadCheckpoint(checkpoint);
        }
    }

    public final void showScenario(int checkpoint, int cutscene) {
        // Strict > here because the scenarios of the end checkpoint belong to the next strip,
        // matching loadProgress.
        if (strip != null && strip.end > checkpoint) {
            strip.loadScenario(checkpoint, cutscene);
        }
    }


    /**
     * Index 3, 4 and 5 pick the strips for checkpoints 0 to 4, 4 to 5 and 5 to 7; any other index
     * leaves the strip unchanged. left is true when moving back from a later strip, and the new
     * strip then opens near its end through scrollToInitial; otherwise indexes 4 and 5 open at 10%
     * from the start.
     */
    public final void switchStrip(int index, boolean left) {
        if (index == 4) {
            removeActor(strip);
            strip = new HorizontalStrip();
            if (left)
                strip.scrollToInitial();
            // Inserting before the close button keeps the button drawn on top and first to receive
            // touches.
            addActorBefore(closeButton, strip);
            if (!left) {
                strip.scrollPane.setScrollPercentX(0.1f);
            }
        }

        if (index == 3) {
            removeActor(strip);
            strip = new VerticalStrip(0, 4);
            if (left)
                strip.scrollToInitial();
            addActorBefore(closeButton, strip);

        }

        if (index == 5) {
            removeActor(strip);
            strip = new VerticalStrip(5, 7);
            if (left)
                strip.scrollToInitial();
            addActorBefore(closeButton, strip);
            if (!left) {
                strip.scrollPane.setScrollPercentY(0.1f);
            }
        }
    }

}
