/*
 * Defines the chrysolite gem, worth 300 points, with a light green tint and a light range of 120
 * times the scale. It keeps the base act, so the base class places its trail and body each frame.
 * Its image gets a random size and a random rotation in steps of ten degrees, and its body radius
 * is a third of the image width.
 */
package app.gems;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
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
 * A gem that is worth a lot of points.
 * */
public final class ChrysoliteGem extends GemActor {

    public ChrysoliteGem(boolean isFacingRight, int row, int count, int margin) {
        super(isFacingRight, row, count, margin);
        value = 300;
        label = new CoinPopup("+" + value);
        // It reuses the emerald star effect, which is created only above memory class 150.
        if(RiftGame.getInstance().getDeviceServices().getMemoryClass() > 150) {
            star = new StarBurstEffect("star_emerald", image.getRotation());
            star.setVisible(false);
            addActor(star);
        }
    }

    @Override
    public void loadImage() {
        Texture texture = AssetLoader.manager.get("images/gems/chrysolite.png", Texture.class);

        image = new Image(texture);

        // The cast truncates only the random term. At scale 1, the width is 50 to 64 and the
        // height is 50 to 59.
        image.setSize(50 * GameConfig.getScale() + (int)(Math.random() * 15 * GameConfig.getScale()), 50 * GameConfig.getScale() + (int)(Math.random() * 10 * GameConfig.getScale()));
        // nextInt(36) gives 0 to 35, so the rotation is 0 to 350 degrees in steps of 10.
        image.setRotation(random.nextInt(36) * 10);
    }

    @Override
    public void initTint() {
        tint = new Color(0.75f, 0.96f, 0.47f, 1f);
    }

    @Override
    public void createBody() {
        BodyDef def = new BodyDef();
        def.type = BodyType.DynamicBody;

        Vector2 local = localToStageCoordinates(new Vector2(image.getX(), image.getY()));

        def.position.set(local.x, local.y);
        body = RiftGame.getInstance().gameScreen.physicsWorld.createBody(def);
        CircleShape shape = new CircleShape();
        // A width of 60 gives a radius of 20, twice the sixth-of-width radius used by the amethyst
        // and emerald bodies.
        shape.setRadius(image.getWidth() / 3);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef);

        shape.dispose();
    }

    @Override
    public void initLightDistance() {
        lightDistance = 120 * GameConfig.getScale();
    }

    @Override
    public final GemType getType() {
        return GemType.chrysolite;
    }
}
