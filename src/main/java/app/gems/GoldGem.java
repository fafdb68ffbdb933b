/*
 * Gold variant of GemActor. The constructor fixes the point value and the popup text built from
 * it. The overridden hooks give the shared gem code this gem's texture, colour, physics body,
 * light radius and type. The hooks read facingRight, random and image from GemActor and write
 * image, tint, body and lightDistance back into it.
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
import calbebex.rift.RiftGame;

/**
 * Gold stone, the basic gem every row starts with, worth 3 points (the first gold pickaxe's
 * bonus). There is no gold star, so it flies without one.
 * */
public final class GoldGem extends GemActor {

    public GoldGem(boolean isFacingRight, int row, int count, int margin) {
        super(isFacingRight, row, count, margin);
        value = 3;
        // The popup text is built from value, so value must be set before this line.
        label = new CoinPopup("+" + value);
    }

    @Override
    public void loadImage() {
        Texture texture = AssetLoader.manager.get("images/gems/gold_stone.png", Texture.class);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        TextureRegion region = new TextureRegion(texture);
        if(!facingRight) {
            // The flip is made on a new region, so the texture shared through the asset manager is
            // left as it is.
            region.flip(true, false);
        }
        image = new Image(region);
        // Random tilt from -40 to 30 degrees in steps of 10.
        image.setRotation((random.nextInt(8) * 10) - 40);
    }

    @Override
    public void initTint() {
        tint = new Color(1f, 0.84f, 0f, 1f);
    }

    @Override
    public void createBody() {
        BodyDef def = new BodyDef();
        def.type = BodyType.DynamicBody;

        // The body starts where the image sits, turned into stage coordinates. This needs
        // loadImage to have set image already.
        Vector2 local = localToStageCoordinates(new Vector2(image.getX(), image.getY()));

        def.position.set(local.x, local.y);
        body = RiftGame.getInstance().gameScreen.physicsWorld.createBody(def);
        CircleShape shape = new CircleShape();
        // The collision circle's radius is a sixth of the image width, for example 20 for a
        // 120-wide image.
        shape.setRadius(image.getWidth() / 6);

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        body.createFixture(fixtureDef);

        // createFixture copies the circle, so the shape can be freed at once.
        shape.dispose();
    }

    @Override
    public void initLightDistance() {
        // The light reach grows with the screen scale, for example 200 at scale 2.
        lightDistance = 100 * GameConfig.getScale();
    }

    @Override
    public final GemType getType() {
        return GemType.gold;
    }
}
