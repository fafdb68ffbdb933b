/*
 * Lays out three level images side by side and scrolls them horizontally, recycling any image that
 * drifts far off screen. Both entry points send the same amount to moveScroll, which queues a
 * moveBy action on every child, and then call wrapScrollSegments. animate moves the images
 * instantly and tick moves them over the screen's move duration. The screen's position gates both
 * kinds of movement, and the active flag must be set for any to happen. setState swaps the
 * textures of all three images for another state's set.
 */
package game;

import app.core.AssetLoader;
import app.core.GameConfig;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

/**
 * Three-image background strip that scrolls horizontally and wraps its segments around.
 */
public final class ScrollBackground extends BaseScreenGroup {
    public ScrollBackground (int level) {
        super();

        this.firstImage = new Image(AssetLoader.manager.get("images/scroll/"+level+"_1" + ".jpg", Texture.class));
        // With three 1024-wide images they start at x −1024, 0 and 1024.
        this.firstImage.setPosition(-this.firstImage.getWidth(), 0);

        this.secondImage = new Image(AssetLoader.manager.get("images/scroll/"+level+"_2" + ".jpg", Texture.class));
        this.secondImage.setPosition(this.firstImage.getX() + this.firstImage.getWidth(), 0);

        this.thirdImage = new Image(AssetLoader.manager.get("images/scroll/"+level+"_3" + ".jpg", Texture.class));
        this.thirdImage.setPosition(this.secondImage.getX() + this.secondImage.getWidth(), 0);

        // Leaves the three images as the only children, so the loop in moveScroll moves exactly
        // them.
        this.clearChildren();
        this.addActor(this.firstImage);
        this.addActor(this.secondImage);
        this.addActor(this.thirdImage);

        this.active = true;
    }

    private void wrapScrollSegments() {

        // An image more than 1.3 base widths to the left goes just right of its predecessor in the
        // cycle first, second, third. One that far to the right goes left of its successor.
        // Example: with base width 800 the limit is 1040, so x −1100 triggers. The checks run in
        // order, so an earlier jump feeds the later checks.
        if (this.firstImage.getX() < - GameConfig.getBaseWidth() * 1.3f)
            this.firstImage.setX(this.thirdImage.getX() + this.thirdImage.getWidth());

        if (this.firstImage.getX() > GameConfig.getBaseWidth() * 1.3f)
            this.firstImage.setX(this.secondImage.getX() - this.firstImage.getWidth());

        if (this.secondImage.getX() < - GameConfig.getBaseWidth() * 1.3f)
            this.secondImage.setX(this.firstImage.getX() + this.firstImage.getWidth());

        if (secondImage.getX() > GameConfig.getBaseWidth() * 1.3f)
            this.secondImage.setX(this.thirdImage.getX() - this.secondImage.getWidth());

        if (this.thirdImage.getX() < - GameConfig.getBaseWidth() * 1.3f)
            this.thirdImage.setX(this.secondImage.getX() + this.secondImage.getWidth());

        if (this.thirdImage.getX() > GameConfig.getBaseWidth() * 1.3f)
            this.thirdImage.setX(this.firstImage.getX() - this.firstImage.getWidth());
    }

    private void moveScroll (float amount, boolean ticking)
    {
        if (!this.active) return;

        // Only drags stop at the target's own bounds: a positive amount is refused past
        // getRightBound and a negative one below getLeftBound.
        if (this.screen != null && !ticking &&
                ((this.screen.getPosition().x > this.screen.getRightBound() && amount > 0) ||
                        (this.screen.getPosition().x < this.screen.getLeftBound() && amount < 0)))
        {
            return;
        }

        // These limits also hold for ticks: at scale 1, position x 50 with amount −10 is refused.
        if (this.screen != null &&
                ((this.screen.getPosition().x > GameConfig.getBaseWidth() && amount > 0) ||
                        (this.screen.getPosition().x < 100 * GameConfig.getScale() && amount < 0)))
        {
            return;
        }

        for (int i = 0; i < this.getChildren().size; i++)
        {
            if (ticking)
            {
                // Ticks need screen to be set, since the tween duration is read from it.
                this.getChildren().get(i).addAction(Actions.moveBy(amount, 0, this.screen.getMoveDuration(), Interpolation.linear));
            }
            else
            {
                // A zero-duration moveBy takes effect on the children's next act, not here.
                this.getChildren().get(i).addAction(Actions.moveBy(amount, 0));
            }
        }
    }

    @Override
    public void animate(float amount) {
        this.moveScroll(amount, false);
        // Because the move is only queued, wrapping checks the positions from before this move.
        this.wrapScrollSegments();
    }

    @Override
    public void setState(int state) {

        String extension;

        // State 0 uses .jpg files, every other state .png.
        if (state == 0)
            extension = ".jpg";
        else
            extension = ".png";

        // Only swap the images once the state's textures are loaded
        if (!AssetLoader.manager.isLoaded("images/scroll/" + state + "_1" + extension)) return;

        // New drawables are built for all three images, so their positions are kept.
        this.firstImage.setDrawable(new SpriteDrawable(new Sprite(
                AssetLoader.manager.get("images/scroll/" + state + "_1" + extension, Texture.class)
                )));
        this.secondImage.setDrawable(new SpriteDrawable(new Sprite(
                AssetLoader.manager.get("images/scroll/" + state + "_2" + extension, Texture.class)
        )));
        this.thirdImage.setDrawable(new SpriteDrawable(new Sprite(
                AssetLoader.manager.get("images/scroll/" + state + "_3" + extension, Texture.class)
        )));
    }

    @Override
    public void tick(float amount) {

        this.moveScroll(amount, true);
        this.wrapScrollSegments();
    }
}
