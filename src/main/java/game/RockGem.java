/*
 * Actor that draws a rock-with-gold image at its own position and swaps it for a plain rock once
 * the game screen reports finished. The image is not a child of any group, so draw renders it
 * directly and positionChanged keeps its position in step with the actor.
 */
package game;

import app.core.AssetLoader;
import app.core.GameConfig;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import calbebex.rift.RiftGame;

public final class RockGem extends Actor {
    /**
     * Initialised before the constructor body, so the positionChanged call that setBounds triggers
     * can already use it.
     */
    Image image = new Image(AssetLoader.manager.get("images/gems/rock_with_gold.png", Texture.class));

    /**
     * Bounds come from the image, e.g. at scale 1 an 800 by 600 image gives x 50, y 200, width
     * 700, height 350.
     */
    public RockGem() {
        setBounds(50.0F * GameConfig.getScale(), 200.0F * GameConfig.getScale(), this.image
                .getWidth() - 100.0F * GameConfig.getScale(), this.image
                .getHeight() / 2.0F + 50.0F * GameConfig.getScale());
    }


    @Override
    public final void act(float delta) {
        super.act(delta);
        // once the game is finished the gold is gone from the rock
        if (RiftGame.getInstance().gameScreen.finished)
            this.image.setDrawable(new SpriteDrawable(new Sprite(AssetLoader.manager.get("images/gems/rock.png", Texture.class))));
    }


    @Override
    public final void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        this.image.draw(batch, parentAlpha);
    }


    @Override
    protected final void positionChanged() {
        this.image.setPosition(getX(), getY());
    }
}
