/*
 * Defines the amethyst gem, worth 10 points, with a magenta tint and a light range of 170 times
 * the scale. The base constructor has already called loadImage, initTint, initLightDistance and
 * createBody before this constructor body sets the value and the popup text. Each frame the act
 * override lets the base class place the trail and the body first, then overwrites the trail's x
 * and the body transform, so the values set here are the ones that stand.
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
 * Amethyst gem, worth 10 points.
 * */
public final class AmethystGem extends GemActor {

    public AmethystGem(boolean isFacingRight, int row, int count, int margin) {
        super(isFacingRight, row, count, margin);
        value = 10;
        label = new CoinPopup("+" + value);
        // The star effect is created only when the device reports a memory class above 150;
        // otherwise star stays null and the base class skips it. image is already set here,
        // because the base constructor called loadImage.
        if(RiftGame.getInstance().getDeviceServices().getMemoryClass() > 150) {
            star = new StarBurstEffect("star_amethyst", image.getRotation());
            star.setVisible(false);
            addActor(star);
        }
    }

    @Override
    public void loadImage() {

        Texture texture = AssetLoader.manager.get("images/gems/amethyst.png", Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        TextureRegion region = new TextureRegion(texture);
        if(!facingRight) {
            region.flip(true, false);
        }
        image = new Image(region);
        // nextInt(8) yields 0 to 7, so the tilt is one of -40, -30 up to 30 degrees; a roll of 5
        // gives 10.
        image.setRotation((random.nextInt(8) * 10) - 40);
        image.setScale(0.9f);
    }

    @Override
    public final void act(float delta) {
        super.act(delta);

        Vector2 local = localToStageCoordinates(new Vector2(image.getX(), image.getY()));

        if (isVisible() && image.isVisible() && body != null) {
            trail.setActive(true);
            // Only x changes, and y keeps its current value. A right-facing gem shifts by half the
            // image width, so a width of 80 adds 40.
            trail.setPosition(local.x + (facingRight ? 1 : 0) * image.getWidth() / 2, trail.getY());
        }

        // This replaces the body placement the base act just made. For an image 60 wide, the body
        // sits 20 right of and 15 below the image corner.
        body.setTransform(local.x + image.getWidth() / 3, local.y - image.getWidth() / 4, 0f);
    }

    @Override
    public void initTint() {
        tint = new Color(1f, 0f, 0.95f, 1f);
    }

    @Override
    public void createBody() {
        BodyDef def = new BodyDef();
        def.type = BodyType.DynamicBody;

        Vector2 local = localToStageCoordinates(new Vector2(image.getX(), image.getY()));

        def.position.set(local.x, local.y);
        body = RiftGame.getInstance().gameScreen.physicsWorld.createBody(def);
        CircleShape shape = new CircleShape();
        // A width of 60 gives a radius of 10.
        shape.setRadius(image.getWidth() / 6);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef);

        shape.dispose();
    }

    @Override
    public void initLightDistance() {
        lightDistance = 170 * GameConfig.getScale();
    }

    @Override
    public final GemType getType() {
        return GemType.amethyst;
    }
}
