package game;

import app.core.GameConfig;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.AnimationState.AnimationStateListener;
import spine21.Bone;
import spine21.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Timer;

/**
 *
 * Default boy actor that plays random idle animations.
 *
 */
public class BoyActor extends BaseBoyActor {

    /**
     * Name of the singing animation.
     */
    final String singAnimName = "sing";

    /**
     * Name of the breathing animation.
     */
    final String breathAnimName = "breath";

    /**
     * Name of the nose animation.
     */
    final String noseAnimName = "nose";

    /**
     * Name of the arms up animation.
     */
    final String upAnimName = "up";

    /**
     * Name of the lift one animation.
     */
    final String bonusLiftAnimName = "bonus_lift";

    /**
     * Name of the lift two animation.
     */
    final String bonusLift2AnimName = "bonus_lift2";

    /**
     * Default skeleton scale.
     */
    float scale = .41f * GameConfig.getScale();

    /**
     * List of animations to use for idle animations.
     */
    String[] idleAnimations = {hol4AnimName, hol2AnimName, breathAnimName, noseAnimName, singAnimName, upAnimName};

    /**
     * A collection of constants indicating the tracks where the character's animations are placed.
     */
    int holdTrack = 0, idleTrack = 1;

    /**
     * A spine lift animation for the boy actor.
     */
    Animation liftAnim;

    /**
     * A Timer instance used to control the idle animations for the actor.
     */
    Timer idleTimer = new Timer();

    /**
     * The shadow bone, whose value is kept at zero.
     */
    Bone shadowBone;

    /**
     * Idle task control variable.
     */
    Timer.Task idleTask;

    /**
     * Initializes the renderer, the texture atlas, and its skeletal animation resources; initializes the idle timer.
     */
    public BoyActor() {
        // sets up the renderer.
        renderer = new SkeletonRenderer();
        atlas = new TextureAtlas(Gdx.files.internal("boy/skeleton.atlas"));
        final SkeletonJson json = new SkeletonJson(atlas);
        // Skeleton scale is 0.41 times the game scale.
        json.setScale(scale);
        skeletonData = json.readSkeletonData(Gdx.files.internal("boy/skeleton.skel"));
        skeleton = new Skeleton(skeletonData);

        // keeps the shadow bone's value at zero.
        shadowBone = skeleton.getBone("shadow");
        shadowBone.setScaleX(0);
        skeleton.updateWorldTransform();
        // Overridable call from the constructor; subclass overrides run before subclass field
        // initializers.
        setupState();
        // Must be assigned before scheduling below. The listener reads it only in later callbacks.
        idleTask = new Timer.Task() {
            @Override
            public void run() {
                playRandomIdle();
            }
        };
        // First idle comes after 3 s, then every 3 s until playRandomIdle reschedules.
        idleTimer.scheduleTask(idleTask, 3, 3);
        idleTimer.start();
    }

    /**
     * Initializes the renderer, the texture atlas, and its skeletal animation resources; initializes the idle timer.
     * Allows to configure the spine model scale.
     */
    public BoyActor(float modelScale) {
        // sets up the renderer.
        renderer = new SkeletonRenderer();
        atlas = new TextureAtlas(Gdx.files.internal("boy/skeleton.atlas"));
        final SkeletonJson json = new SkeletonJson(atlas);
        json.setScale(modelScale);
        skeletonData = json.readSkeletonData(Gdx.files.internal("boy/skeleton.skel"));
        skeleton = new Skeleton(skeletonData);
        // This constructor never sets shadowBone, so act relies on its null check.
        setupState();
        idleTask = new Timer.Task() {
            @Override
            public void run() {
                playRandomIdle();
            }
        };
        idleTimer.scheduleTask(idleTask, 3, 3);
        idleTimer.start();
    }

    /**
     * The `act` method that has been overloaded so as to hook it into the animation state for the skeletal animation,
     * and to keep the shadow bone's value at zero.
     *
     * @param delta Time in seconds since the last frame.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        animationState.apply(skeleton);
        animationState.update(delta);
        if (shadowBone != null) {
            if (shadowBone.getScaleX() != 0) {
                shadowBone.setScaleX(0);
            }
        }
        skeleton.updateWorldTransform();
    }

    /**
     * Sets up the animation state, listeners, and so on.
     */
    protected void setupState() {
        stateData = new AnimationStateData(skeletonData);
        animationState = new AnimationState(stateData);
        animationState.setAnimation(holdTrack, holAnimName, true);
        liftAnim = skeletonData.findAnimation(bonusLiftAnimName);
        animationState.addListener(new AnimationStateListener() {
            @Override
            public void start(int trackIndex) {

            }

            @Override
            public void complete(int trackIndex, int loopCount) {

            }

            @Override
            public void event(Event event) {
            }

            @Override
            public void end(int trackIndex) {
                // After "bonus_lift2", idles resume with a 1 to 3 second delay and interval.
                if (animationState.getCurrent(trackIndex).getAnimation().getName().equals(bonusLift2AnimName)) {
                    idleTimer.scheduleTask(idleTask, randomDelay(), randomDelay());
                    idleTimer.start();
                }
            }
        });

    }

    /**
     * Plays a (random) idle animation for the boy actor.
     */
    protected void playRandomIdle() {
        idleTimer.stop();
        String randomAnimationName = idleAnimations[random.nextInt(idleAnimations.length)];
        animationState.setAnimation(idleTrack, randomAnimationName, false);
        float idleDuration;
        // "sing" is queued twice, so the wait doubles. For example, 2.5 gives 5 s.
        if (randomAnimationName.equals(singAnimName)) {
            animationState.addAnimation(idleTrack, singAnimName, false, 0);
            idleDuration = skeletonData.findAnimation(randomAnimationName).getDuration() * 2f;
        } else {
            idleDuration = skeletonData.findAnimation(randomAnimationName).getDuration();
        }
        // clear() drops the still-scheduled repeating task; libGDX's Timer does not accept a task
        // that is already scheduled.
        idleTimer.clear();

        // Delay is the animation value plus one draw of 1 to 3 s, and the interval is a separate
        // draw. For example, 1.2 gives a first wait of 2.2 to 4.2 s.
        idleTimer.scheduleTask(idleTask, idleDuration + randomDelay(), randomDelay());
        idleTimer.start();
    }

    /**
     * The Texture Atlas must be manually disposed in order to free it up in memory.
     */
    @Override
    public void dispose() {
        idleTimer.stop();
        idleTimer.clear();
        atlas.dispose();
    }

    /**
     * The `draw` method has been overloaded so that it draws the boy actor skeletal animation.
     *
     * @param batch       The Stage's sprite batch.
     * @param parentAlpha A value from 0 to 1 that was inherited from this actor's parent.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch must be a PolygonSpriteBatch, or the cast throws ClassCastException.
        renderer.draw((PolygonSpriteBatch) batch, skeleton);
    }

    /**
     * The `positionChanged` method has been overloaded so as to move the skeleton with the actor.
     */
    @Override
    protected void positionChanged() {
        // WalkingBoyActor overrides this to move its bone instead.
        skeleton.setPosition(getX(), getY());
    }

}
