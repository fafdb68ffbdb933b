/*
 * Draws the fill level of the piggy bank. The second texture is always drawn whole at the piggy
 * image's position, and the first texture is drawn over it, clipped by a scissor rectangle to a
 * height taken from the bottom. The height is fillHeight, set from a fraction by updateFill,
 * unless the helper actor's x is non-zero, in which case that x is used; act advances the helper
 * so its actions can animate the height. positionChanged keeps the drawing origin on the owner's
 * piggy image.
 */
package app.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.utils.ScissorStack;

import app.core.AssetLoader;
import calbebex.rift.RiftGame;

public final class PiggyFill extends Actor {

    final PiggyBankPanel owner;
    Texture fillTexture;
    Texture fullTexture;
    Vector2 origin;
    float fillHeight;
    Actor fillActor;

    public PiggyFill(PiggyBankPanel owner) {
        this.fillTexture = AssetLoader.manager.get("images/ui/pig/piggy_mony_1.png", Texture.class);
        this.fullTexture = AssetLoader.manager.get("images/ui/pig/piggy_mony_2.png", Texture.class);
        this.owner = owner;
        this.origin = new Vector2(this.owner.piggyImage.getX(), this.owner.piggyImage.getY());
        this.fillHeight = 0.0f;
        // A bare actor whose x serves as an animatable fill height in pixels, not as a position.
        this.fillActor = new Actor();
    }

    /**
     * Ignored while the helper's x is positive; otherwise, with a texture 200 pixels tall, a pct
     * of 0.5 gives a fillHeight of 100.
     */
    public final void updateFill(float pct) {
        if (this.fillActor.getX() > 0.0f) {
            return;
        }
        if (pct == 0.0f) {
            this.fillHeight = 0.0f;
        } else {
            this.fillHeight = pct * this.fillTexture.getHeight();
        }
    }

    @Override
    public final void act(float delta) {
        super.act(delta);
        this.fillActor.act(delta);
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        Rectangle scissors;
        Rectangle clip;

        if (!this.isVisible()) {
            return;
        }
        // Nothing is drawn, not even the second texture, while both the height and the helper
        // value are below one pixel.
        if (this.fillHeight == 0.0f && this.fillActor.getX() < 1.0f) {
            return;
        }

        scissors = new Rectangle();

        if (this.fillActor.getX() != 0.0f) {
            clip = new Rectangle(this.origin.x, this.origin.y, this.fillTexture.getWidth(), this.fillActor.getX());
        } else {
            if (this.fillHeight == 0.0f) {
                return;
            }
            clip = new Rectangle(this.origin.x, this.origin.y, this.fillTexture.getWidth(), this.fillHeight);
        }

        // Turns the clip area into screen coordinates using the UI stage camera and the batch's
        // current transform.
        ScissorStack.calculateScissors(RiftGame.getInstance().gameScreen.uiStage.getCamera(), batch.getTransformMatrix(), clip, scissors);

        batch.draw(this.fullTexture, this.origin.x, this.origin.y);
        // Flushing here renders the whole texture before the scissor changes, so it is not
        // clipped.
        batch.flush();

        boolean pushed = ScissorStack.pushScissors(scissors);
        if (pushed && scissors.getHeight() > 1.0f) {
            // This flush has to come before the pop, or the clipped draw would be rendered after
            // the scissor is removed.
            batch.draw(this.fillTexture, this.origin.x, this.origin.y);
            batch.flush();
        }
        // pushScissors may have refused an empty area, leaving nothing to pop
        if (pushed) {
            ScissorStack.popScissors();
        }
    }

    @Override
    public final void positionChanged() {
        this.origin.set(this.owner.piggyImage.getX(), this.owner.piggyImage.getY());
    }
}
