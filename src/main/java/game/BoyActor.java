package game;

import app.core.GameConfig;
import com.b.a.a_2;
import com.b.a.aa;
import com.b.a.ab;
import com.b.a.ae;
import com.b.a.o;
import com.b.a.p;
import com.b.a.r;
import com.b.a.u;
import com.b.a.w;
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
    String[] idleAnimations = {"hol4", "hol2", breathAnimName, noseAnimName, singAnimName, upAnimName};

    /**
     * A collection of constants indicating the tracks where the character's animations are placed.
     */
    int holdTrack = 0, idleTrack = 1;

    /**
     * A spine lift animation for the boy actor.
     */
    a_2 liftAnim;

    /**
     * A Timer instance used to control the idle animations for the actor.
     */
    Timer idleTimer = new Timer();

    /**
     * The shadow bone, whose value is kept at zero.
     */
    u shadowBone;

    /**
     * Idle task control variable.
     */
    Timer.Task idleTask;

    /**
     * Initializes the renderer, the texture atlas, and its skeletal animation resources; initializes the idle timer.
     */
    public BoyActor() {
        // sets up the renderer.
        renderer = new ae();
        atlas = new TextureAtlas(Gdx.files.internal("boy/skeleton.atlas"));
        final ab atlasLoader = new ab(atlas);
        // Skeleton scale is 0.41 times the game scale.
        atlasLoader.a(scale);
        skeletonData = atlasLoader.a(Gdx.files.internal("boy/skeleton.skel"));
        skeleton = new aa(skeletonData);

        // keeps the shadow bone's value at zero.
        shadowBone = skeleton.a("shadow");
        shadowBone.d(0);
        skeleton.a();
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
        renderer = new ae();
        atlas = new TextureAtlas(Gdx.files.internal("boy/skeleton.atlas"));
        final ab atlasLoader = new ab(atlas);
        atlasLoader.a(modelScale);
        skeletonData = atlasLoader.a(Gdx.files.internal("boy/skeleton.skel"));
        skeleton = new aa(skeletonData);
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
        animationState.a(skeleton);
        animationState.a(delta);
        if (shadowBone != null) {
            if (shadowBone.d() != 0) {
                shadowBone.d(0);
            }
        }
        skeleton.a();
    }

    /**
     * Sets up the animation state, listeners, and so on.
     */
    protected void setupState() {
        stateData = new r(skeletonData);
        animationState = new o(stateData);
        animationState.a(holdTrack, "hol", true);
        liftAnim = skeletonData.b("bonus_lift");
        animationState.a(new p() {
            @Override
            public void a(int trackIndex) {

            }

            @Override
            public void a(int trackIndex, int loopCount) {

            }

            @Override
            public void a(w event) {
            }

            @Override
            public void b(int trackIndex) {
                // After "bonus_lift2", idles resume with a 1 to 3 second delay and interval.
                if (animationState.b(trackIndex).a().b().equals("bonus_lift2")) {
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
        animationState.a(idleTrack, randomAnimationName, false);
        float randomDelay;
        // "sing" is queued twice, so the wait doubles. For example, 2.5 gives 5 s.
        if (randomAnimationName.equals("sing")) {
            animationState.a(idleTrack, "sing", false, 0);
            randomDelay = skeletonData.b(randomAnimationName).a() * 2f;
        } else {
            randomDelay = skeletonData.b(randomAnimationName).a();
        }
        // clear() drops the still-scheduled repeating task; libGDX's Timer does not accept a task
        // that is already scheduled.
        idleTimer.clear();

        // Delay is the animation value plus one draw of 1 to 3 s, and the interval is a separate
        // draw. For example, 1.2 gives a first wait of 2.2 to 4.2 s.
        idleTimer.scheduleTask(idleTask, randomDelay + randomDelay(), randomDelay());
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
        renderer.a((PolygonSpriteBatch) batch, skeleton);
    }

    /**
     * The `positionChanged` method has been overloaded so as to move the skeleton with the actor.
     */
    @Override
    protected void positionChanged() {
        // WalkingBoyActor overrides this to move its bone instead.
        skeleton.a(getX(), getY());
    }

}
