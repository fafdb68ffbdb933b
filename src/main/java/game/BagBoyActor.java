package game;

import app.audio.SoundEffects;
import app.core.GameConfig;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.AnimationState.AnimationStateListener;
import spine21.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import calbebex.rift.RiftGame;

/**
 *
 * Actor that plays the backpack dropping animation.
 *
 */
public final class BagBoyActor extends Actor implements Disposable {

    /**
     * The renderer responsible for drawing the actor.
     */
    SkeletonRenderer renderer = new SkeletonRenderer();

    /**
     * The skeletal atlas.
     */
    public TextureAtlas atlas;

    /**
     * The skeletal data.
     */
    public SkeletonData skeletonData;

    /**
     * The Spine Skeleton.
     */
    public Skeleton skeleton;

    /**
     * The animation state data.
     */
    AnimationStateData stateData;

    /**
     * The animation state.
     */
    AnimationState animationState;

    /**
     * Initializes the configuration, and loads the required texture atlas and animation resources.
     */
    public BagBoyActor() {
        // Only the atlas opened here is released, in dispose(); nothing else in this class frees
        // resources.
        atlas = new TextureAtlas(Gdx.files.internal("boy_bag/skeleton.atlas"));
        final SkeletonJson json = new SkeletonJson(atlas);
        // This takes GameConfig.getSkeletonScale() where the other boy actors pass a scale value. It
        // is set before the skeleton file is read on the next line.
        json.setScale(GameConfig.getSkeletonScale());
        skeletonData = json.readSkeletonData(Gdx.files.internal("boy_bag/skeleton.skel"));
        skeleton = new Skeleton(skeletonData);
        // Create an AnimationStateData from the SkeletonData.
        stateData = new AnimationStateData(skeletonData);
        // Create an AnimationState from the AnimationStateData.
        animationState = new AnimationState(stateData);
        animationState.addListener(new AnimationStateListener() {
            @Override
            public void start(int trackIndex) {
                final Animation backpackAnim = skeletonData.findAnimation("animation");
                // Moves 120 scaled units to the right, eased with exp5, over the seconds given by
                // backpackAnim.getDuration(). For example, a scale of 2 gives 240 units.
                addAction(Actions.moveBy(GameConfig.getScale() * 120, 0, backpackAnim.getDuration(), Interpolation.exp5));
            }

            @Override
            public void complete(int trackIndex, int loopCount) {

            }

            @Override
            public void event(Event event) {

            }

            @Override
            public void end(int trackIndex) {
                // The cast throws ClassCastException unless gameScreen.secondaryActor is a
                // BoyRopeActor.
                final BoyRopeActor boyRopeActor = (BoyRopeActor) RiftGame.getInstance().gameScreen.secondaryActor;
                boyRopeActor.animationState.setAnimation(0, "walking2", false);
                boyRopeActor.animationState.addAnimation(0, "stop3", false, 0);
                boyRopeActor.animationState.addAnimation(0, "hol2", false, 0);
                boyRopeActor.animationState.addAnimation(0, "hol", true, 0);
            }
        });

    }

    /**
     * Starts the Backpack Dropping Animation (on track 0).
     */
    public void startAnimation() {
        animationState.setAnimation(0, "animation", false);

        // Delay in seconds is two thirds of skeletonData.findAnimation("animation").getDuration(). For example, 1.5
        // gives a 1.0 second delay before the drop sound.
        Timer.schedule(new Timer.Task() {
            @Override
            public void run() {
                SoundEffects.playBackpackDrop();
            }
        }, skeletonData.findAnimation("animation").getDuration() * 2f / 3f);
    }

    /**
     * The `act` method that has been overloaded so as to hook it into the animation state for the skeletal animation.
     *
     * @param delta Time in seconds since the last frame.
     */
    @Override
    public void act(float delta) {
        // super.act runs queued Actions first, so a moveBy from the listener has already reached
        // positionChanged before the calls below.
        super.act(delta);
        animationState.apply(skeleton);
        animationState.update(delta);
        skeleton.updateWorldTransform();
    }

    /**
     * The Texture Atlas must be manually disposed in order to free it up in memory.
     */
    @Override
    public void dispose() {
        atlas.dispose();
    }

    /**
     * The `draw` method has been overloaded so that it draws the boy actor skeletal animation.
     *
     * @param batch       The Stage's sprite batch.
     * @param parentAlpha A value from 0 to 1 that was inherited from this actor's parent.
     */
    @Override
    public void draw(final Batch batch, final float parentAlpha) {
        // The batch must be a PolygonSpriteBatch, or the cast throws ClassCastException.
        renderer.draw((PolygonSpriteBatch) batch, skeleton);
    }

    /**
     * Updates the {@link Skeleton skeleton's} position with this actor's position.
     */
    @Override
    protected void positionChanged() {
        // libGDX calls positionChanged whenever setPosition or a move action changes x or y, so
        // the skeleton follows every move.
        skeleton.setPosition(getX(), getY());
        skeleton.updateWorldTransform();
    }

}
