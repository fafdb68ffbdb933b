/*
 * Group that hangs an animated Spine drop under a platform point and lets a drop image fall from
 * it. A forever action runs DropAnimRestartAction every 3 seconds. When the drop animation ends,
 * DropAnimListener shows dropImage and moves it down by landingOffset, and DropLandAction hides
 * it. landingOffset comes from the platform two steps after currentPoint. Once the actor scrolls
 * far above the screen, it moves to a later platform and the offset is recomputed.
 */
package game.scene.effects;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.core.AssetLoader;
import app.core.GameConfig;
import app.core.Hitbox;
import game.Checkpoint;
import calbebex.rift.RiftGame;

public final class DropActor extends Group {

    public TextureAtlas atlas;
    public SkeletonData skeletonData;
    public Skeleton skeleton;
    SkeletonRenderer renderer;

    AnimationState animationState;
    Animation animation;

    private final float bodyScale;
    Image dropImage;

    /**
     * Platform point to hang onto and translate position of sprite
     */
    Hitbox currentPoint;
    /**
     * y offset for end position of drop
     */
    float landingOffset;


    public DropActor(Hitbox initPoint) {

        bodyScale = 0.4f * GameConfig.getScale();
        landingOffset = 500.0f * GameConfig.getScale();

        currentPoint = initPoint;
        renderer = new SkeletonRenderer();
        atlas = new TextureAtlas(Gdx.files.internal("drop/skeleton.atlas"));
        SkeletonJson json = new SkeletonJson(atlas);
        json.setScale(bodyScale); //Scaling
        skeletonData = json.readSkeletonData(Gdx.files.internal("drop/skeleton.skel")); //Set Skeleton File for animation settings
        skeleton = new Skeleton(skeletonData);


        AnimationStateData stateData = new AnimationStateData(skeletonData); //Collects animation settings and saves them
        animationState = new AnimationState(stateData);

        animation = skeletonData.findAnimation("animation"); //Selects the animation

        animationState.addListener(new DropAnimListener(this));


        dropImage = new Image(
                AssetLoader.manager.get("images/drib.png", Texture.class)
        );

        dropImage.setScale(bodyScale);
        addActor(dropImage);
        // The image stays hidden until DropAnimListener shows it at the end of the animation.
        dropImage.setVisible(false);

        // Needs the game screen's level group to already be a Checkpoint, as do act and
        // updateLandingOffset.
        updateLandingOffset();

        addAction(Actions.forever(
            Actions.delay(3f, new DropAnimRestartAction(this))
        ));

        setBounds(
                0f,
                0f,
                skeletonData.getWidth() * GameConfig.getScale(),
                skeletonData.getHeight() * GameConfig.getScale()
        );
    }

    /**
     * The landing platform is two steps past currentPoint. The offset is the current platform's y,
     * minus its height, minus the landing platform's y, minus two thirds of the scaled skeleton
     * height, which is the image's start depth in DropAnimListener. For example 600 - 20 - 100 -
     * 60 = 420 at scale 1 with a skeleton height of 90.
     */
    private void updateLandingOffset() {

        Hitbox landingPoint = ((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup)
                .nextPlatformData(currentPoint);
        landingPoint = ((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup)
                .nextPlatformData(landingPoint);

        Vector2 landingPointPos =
                ((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup).getPlatformPosition(landingPoint);

        landingOffset =
                ((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup).getPlatformPosition(currentPoint).y -
                currentPoint.getHeight() - landingPointPos.y - skeletonData.getHeight() * GameConfig.getScale() * 2f/3f;
    }



    @Override
    public final void act(float delta) {
        super.act(delta);

        animationState.apply(skeleton); //animation
        animationState.update(delta);
        skeleton.updateWorldTransform();


        // With a base height of 720 this triggers once Y passes 1200.
        if (getY() > GameConfig.getBaseHeight() * 5f/3f) {

            Hitbox newPoint =
                    ((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup).nextPlatformData(currentPoint);
            Vector2 position =
                    ((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup).getPlatformPosition(newPoint);

            // Advance to the next platform that has an anchor and is not above y = 0
            while (newPoint.getAnchorX() == null || position.y > 0) {
                newPoint = ((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup).nextPlatformData(newPoint);
                position = ((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup).getPlatformPosition(newPoint);
            }
            position =
                    ((Checkpoint) RiftGame.getInstance().gameScreen.levelGroup).getPlatformPosition(newPoint);

            // The drop is placed at the anchor's x, 2 units above the platform's y minus its
            // height.
            setPosition(newPoint.getAnchorX(), position.y - newPoint.getHeight() + 2f);

            // currentPoint must be updated before updateLandingOffset, which reads it.
            currentPoint = newPoint;

            updateLandingOffset();
        }

    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        // Children, that is the drop image, are drawn first, so the skeleton appears above it.
        super.draw(batch, parentAlpha);
        renderer.draw((PolygonSpriteBatch) batch, skeleton);
    }


    @Override
    public final void positionChanged() {
        // Centres the skeleton horizontally on the actor X, shifted 10 scaled units right, and
        // hangs it one scaled skeleton height below the actor Y.
        skeleton.setPosition(
                getX() - skeletonData.getWidth() * GameConfig.getScale() / 2f
                       + 10.0f * GameConfig.getScale(),
                getY() - skeletonData.getHeight() * GameConfig.getScale()
        );
        skeleton.updateWorldTransform();
    }
}
