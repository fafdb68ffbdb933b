/*
 * Actor that draws a looping Spine bat animation and can wander and pulse while flying. Each
 * instance loads its own atlas and skeleton at a load-time scale and plays the fly animation on
 * track 0 forever. It keeps the skeleton at the actor's position through positionChanged and
 * advances and poses it in act; dispose releases the atlas.
 */
package game.scene.effects;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.Bone;
import spine21.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.core.GameConfig;

import java.util.Random;

public final class BlackBat extends Actor {

    SkeletonRenderer renderer;

    private TextureAtlas atlas;
    private SkeletonData skeletonData;
    private Skeleton skeleton;

    private Bone mouseBone;
    private AnimationState animationState;
    private Animation flyAnimation;

    float scale = 0.5f;
    Random random = new Random();


    public BlackBat(float scale) {
        this.scale = scale;
        renderer = new SkeletonRenderer();
        atlas = new TextureAtlas(Gdx.files.internal("black_bats/skeleton.atlas"));
        SkeletonJson json = new SkeletonJson(atlas);
        // The scale is built into the loaded skeleton geometry, separate from the actor's own
        // scale.
        json.setScale(this.scale); //Scaling
        skeletonData = json.readSkeletonData(Gdx.files.internal("black_bats/skeleton.skel")); //Set Skeleton File for animation settings
        skeleton = new Skeleton(skeletonData);
        mouseBone = skeleton.getBone("mouse");
        AnimationStateData stateData = new AnimationStateData(skeletonData); //Collects animation settings and saves them
        animationState = new AnimationState(stateData);
        flyAnimation = skeletonData.findAnimation("fly"); //Selects the animation
        animationState.setAnimation(0, flyAnimation, true); //Activates the animation at track 0
    }


    /**
     * Each bound is truncated to int and the result lies in min to max minus 1; at scale 1, (-100,
     * 100) gives nextInt(200) - 100, so -100 to 99. max must exceed min after truncation, or
     * nextInt throws.
     */
    private int randomBetween(float min, float max) {
        return this.random.nextInt((int) max - (int) min) + (int) min;
    }

    public final void startFlight() {

        clearActions();

        // Offsets and durations (0.5 to 1.5 seconds) are drawn once when the action is built, so
        // every loop repeats the same two legs.
        this.addAction(Actions.forever(Actions.sequence(
                Actions.moveBy(
                    randomBetween(-100.0f * GameConfig.getScale(), 100.0f * GameConfig.getScale()),
                    randomBetween(-100.0f * GameConfig.getScale(), 100.0f * GameConfig.getScale()),
                    random.nextFloat() + 0.5f
                ),
                Actions.moveBy(
                    randomBetween(-100.0f * GameConfig.getScale(), 100.0f * GameConfig.getScale()),
                    randomBetween(-100.0f * GameConfig.getScale(), 50.0f * GameConfig.getScale()),
                    random.nextFloat() + 0.5f
                )
        )));

        this.addAction(Actions.forever(
                Actions.sequence(
                    Actions.scaleTo(0.8f, 0.8f, 0.8f),
                    Actions.scaleTo(1f, 1f, 0.8f)
                )
        ));

    }

    @Override
    public final void act(float delta) {
        super.act(delta);

        // The scale pulse from startFlight reaches the drawing only through this bone, since draw
        // ignores the actor's own scale.
        mouseBone.setScaleX(getScaleX());
        animationState.apply(skeleton); //animation
        animationState.update(delta); //animation
        skeleton.updateWorldTransform();
    }


    @Override
    public final void draw(Batch batch, float parentAlpha) {
        // The stage batch must be a PolygonSpriteBatch or this cast fails; parentAlpha is not
        // applied.
        renderer.draw((PolygonSpriteBatch) batch, skeleton);
    }

    @Override
    public final void positionChanged() {
        skeleton.setPosition(getX(), getY());
        skeleton.updateWorldTransform();
    }

    public final void dispose() {
        atlas.dispose();
    }

}
