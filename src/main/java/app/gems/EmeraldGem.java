/*
 * Defines the emerald gem, worth 25 points, with a green tint and a light range of 150 times the
 * scale. The base constructor calls loadImage, initTint, initLightDistance and createBody before
 * this constructor body sets the value and the popup. Like the amethyst, its act lets the base
 * class run first, then overwrites the trail's x and the body transform each frame. Unlike the
 * amethyst, the texture is mirrored for right-facing gems, and the image keeps its default scale.
 */
package app.gems;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.core.AssetLoader;
import app.core.GameConfig;
import game.CoinPopup;
import game.StarBurstEffect;
import calbebex.rift.RiftGame;

/**
 * A gem that is worth more points than an amethyst.
 * */
public final class EmeraldGem extends GemActor {

    public EmeraldGem(boolean isFacingRight, int row, int count, int margin) {
        super(isFacingRight, row, count, margin);
        value = 25;
        label = new CoinPopup("+" + value);
        // The star is created only above memory class 150; otherwise it stays null, which the base
        // class checks for.
        if(RiftGame.getInstance().getDeviceServices().getMemoryClass() > 150) {
            star = new StarBurstEffect("star_emerald", image.getRotation());
            star.setVisible(false);
            addActor(star);
        }
    }

    @Override
    public void loadImage() {

        Texture texture = AssetLoader.manager.get("images/gems/emerald.png", Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        TextureRegion region = new TextureRegion(texture);
        if(facingRight) {
            region.flip(true, false);
        }

        image = new Image(region);
        // The tilt is -40 to 30 degrees in steps of 10.
        image.setRotation((random.nextInt(8) * 10) - 40);
    }

    @Override
    public final void act(float delta) {
        super.act(delta);
        Vector2 local = localToStageCoordinates(new Vector2(image.getX(), image.getY()));
        if(isVisible() && image.isVisible() && body != null) {
            trail.setActive(true);
            // A right-facing gem adds half the image width to x, so a width of 100 adds 50. y
            // stays as the base act left it.
            trail.setPosition(local.x + (!facingRight ? 0 : 1) * image.getWidth() / 2, trail.getY());
        }

        // For an image 60 wide, the body sits 20 right of and 15 below the image corner, replacing
        // the base placement.
        body.setTransform(local.x + image.getWidth() / 3, local.y - image.getWidth() / 4, 0f);
    }

    @Override
    public void initTint() {
        tint = new Color(0.02f, 0.73f, 0.36f, 1f);
    }

    @Override
    public void createBody() {
        BodyDef def = new BodyDef();
        def.type = BodyType.DynamicBody;

        Vector2 local = localToStageCoordinates(new Vector2(image.getX(), image.getY()));

        def.position.set(local.x, local.y);
        body = RiftGame.getInstance().gameScreen.physicsWorld.createBody(def);
        CircleShape shape = new CircleShape();
        shape.setRadius(image.getWidth() / 6);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef);

        shape.dispose();
    }

    @Override
    public void initLightDistance() {
        lightDistance = 150 * GameConfig.getScale();
    }

    @Override
    public final GemType getType() {
        return GemType.emerald;
    }
}
