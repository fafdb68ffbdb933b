/*
 * Shows the old man as a Spine skeleton whose root bone follows the actor. It loops hold on track
 * 0, plays random idle clips on track 1, and plays walk or stop clips on track 2. An
 * AnimationState listener links the walk clips to movement: a walk start moves the actor one step
 * and sets walking, and a walk end queues stop after a short delay. A private Timer fires
 * idleTask, which picks idle clips and reschedules itself. Callers steer the figure through
 * walkIn, walkOut, resumeWalk, stand and reset, while act applies and advances the animation and
 * re-syncs the bone.
 */
package game;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.AnimationState.AnimationStateListener;
import spine21.Bone;
import spine21.Skeleton;
import app.core.GameConfig;
import app.rope.AnimatedActor;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import calbebex.rift.RiftGame;

import java.util.Random;

public final class OldManActor extends Actor implements Disposable {

    /**
     * Passed to the skeleton loader, so bones and attachments are loaded at this size.
     */
    final float scale = .38f * GameConfig.getScale();
    final String holdAnim = "hol";
    final String breathAnim = "breath";
    final String noseAnim = "nose";
    final String walkAnim = "walking";
    final String walkAnim2 = "walking2";
    final String stopAnim = "stop";
    final String upAnim = "up";
    final String upAnim2 = "up2";

    /**
     * Kept separate from libGDX's shared Timer, so idleTask can be stopped and rescheduled without
     * touching other tasks.
     */
    Timer timer = new Timer();
    private int holdTrack = 0;
    int idleTrack = 1;
    int walkTrack = 2;
    /**
     * Set when a walk clip starts and cleared when a walk or stop clip ends. idleTask and the
     * delayed stop both read it.
     */
    boolean walking;
    private boolean leaving;
    /**
     * Set by walkIn and cleared by stand and reset; while it is set, resumeWalk does nothing.
     */
    boolean approaching;
    /**
     * Pool drawn from with equal odds for track 1.
     */
    String[] idleAnims = {breathAnim, noseAnim, upAnim, upAnim2};
    final int track = 3;
    Random random = new Random();

    private final SkeletonRenderer meshRenderer;
    private final TextureAtlas atlas;
    final SkeletonData skeletonData;
    private final Skeleton skeleton;
    /**
     * Root bone that positionChanged places at the actor's x and y.
     */
    private final Bone oldBone;

    AnimationState animState;
    Animation walkAnimation;

    public OldManActor() {
        meshRenderer = new SkeletonRenderer();
        atlas = new TextureAtlas(Gdx.files.internal("old_man/skeleton.atlas"));
        SkeletonJson skeletonLoader = new SkeletonJson(atlas);
        skeletonLoader.setScale(scale);
        skeletonData = skeletonLoader.readSkeletonData(Gdx.files.internal("old_man/skeleton.skel"));
        skeleton = new Skeleton(skeletonData);
        oldBone = skeleton.getBone("old_bone");
        Bone bag = skeleton.getBone("backpack");
        if (bag != null) {
            // A zero x scale collapses the backpack bone, hiding whatever hangs from it.
            bag.setScaleX(0);
        }
        // Computes world transforms once so the first draw has a valid pose.
        skeleton.updateWorldTransform();
        if (skeletonData != null) {
            AnimationStateData stateData = new AnimationStateData(skeletonData);
            animState = new AnimationState(stateData);
            // Track 0 loops hol underneath the idle and walk tracks for the actor's whole life.
            animState.setAnimation(holdTrack, holdAnim, true);
            walkAnimation = skeletonData.findAnimation(walkAnim);
            animState.addListener(new AnimationStateListener() {
                @Override
                public void event(Event event) {
                }

                @Override
                public void complete(int trackIndex, int loopCount) {

                }

                @Override
                public void end(int trackIndex) {
                    // Compared by identity with the found walkAnimation, whereas the stop check
                    // below compares by name.
                    if (animState.getCurrent(trackIndex).getAnimation().equals(walkAnimation)) {
                        walking = false;
                        // Timer.schedule uses libGDX's shared Timer, so dispose's timer.clear()
                        // does not cancel this task.
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public void run() {
                                // Re-checked after the 0.1 s delay: a walk restarted in the
                                // meantime sets walking again, and the stop clip is skipped.
                                if (!walking && animState.getCurrent(walkTrack) == null) {
                                    animState.clearTrack(walkTrack);
                                    animState.setAnimation(walkTrack, stopAnim, false);
                                }
                            }
                        }, .1f);
                    }
                    if (animState.getCurrent(trackIndex).getAnimation().getName().equals(stopAnim)) {
                        walking = false;
                    }
                }

                @Override
                public void start(int trackIndex) {
                    if (animState.getCurrent(trackIndex).getAnimation().getName().equals(walkAnim)) {
                        // Covers one box width over walkAnimation.getDuration() seconds.
                        addAction(Actions.moveBy(GameConfig.getStepDistance(), 0, walkAnimation.getDuration()));
                        walking = true;
                    }
                    // walkAnim2 only sets the flag, because walkIn and walkOut add their own
                    // moves.
                    if (animState.getCurrent(trackIndex).getAnimation().getName().equals(walkAnim2)) {
                        walking = true;
                    }
                }
            });
        }
        timer.scheduleTask(idleTask,3, 3);
        timer.start();
    }

    final Timer.Task idleTask = new Timer.Task() {
        @Override
        public void run() {

            // While a walk plays under a BaseScreenGroup parent, delay(1000) pushes every task on
            // this timer back by 1000 ms and no clip is played.
            if (getParent() instanceof BaseScreenGroup && walking) {
                timer.delay(1000);
                return;
            }
            timer.stop();
            // The clip plays once on track 1, then the task re-arms itself: first after the clip's
            // duration plus 1 to 3 s, then every 1 to 3 s. Example: a 2 s clip with draws of 2 and
            // 1 fires next at 4 s, then every 1 s.
            String anim = idleAnims[random.nextInt(idleAnims.length)];
            animState.setAnimation(idleTrack, anim, false);

            float duration = skeletonData.findAnimation(anim).getDuration();
            timer.clear();
            timer.scheduleTask(idleTask, duration + randomDelay(), randomDelay());
            timer.start();
        }
    };

    final int randomDelay() {
        // Returns 1, 2 or 3, used as whole seconds by the timer.
        return random.nextInt(3) + 1;
    }

    public void resumeWalk() {
        // Ignored during walkIn. Otherwise the walk start listener moves the actor one step.
        if (!approaching) {
            animState.setAnimation(walkTrack, walkAnimation, false);
        }
    }

    public void setBonePosition(float x, float y) {
        oldBone.setPosition(x, y);
        // setPosition also calls positionChanged when the position changes, which sets the bone
        // again.
        setPosition(x, y);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Applies the current pose and then advances time, so the skeleton shows the state from
        // before this frame's delta.
        animState.apply(skeleton);
        animState.update(delta);

        // Keep the skeleton's bone in sync with the actor's position.
        positionChanged();
    }

    public void stand() {
        // Clearing approaching lets resumeWalk work again.
        approaching = false;
        animState.clearTrack(walkTrack);
        animState.setAnimation(walkTrack, stopAnim, false);
    }

    public void walkIn() {
        animState.clearTrack(walkTrack);
        approaching = true;
        animState.setAnimation(walkTrack, walkAnim2, true);
        // Walks up to a point 250 scaled units short of the main character, never backwards, then
        // on by two thirds of a burst. Example at scale 1: character x 1000 and actor x 500 give
        // 250 plus the burst share, while character x 600 gives only the burst share.
        float xOffset = RiftGame.getInstance().gameScreen.mainCharacter.getX() - getX() - (250f * GameConfig.getScale());
        if (xOffset < 0) {
            xOffset = 0;
        }
        addAction(Actions.moveBy(xOffset + (GameConfig.getBurstDistance() * 2 / 3), 0, GameConfig.burstSeconds));
    }

    public void walkOut() {
        leaving = true;
        animState.setAnimation(walkTrack, walkAnim2, true);
        // Moves half of AnimatedActor.baseOffset to the right over 0.5 s.
        addAction(Actions.moveBy(AnimatedActor.baseOffset / 2f, 0, .5f));
    }

    @Override
    public void dispose() {
        // Cancels idleTask on this timer; the atlas owns the skeleton's textures.
        timer.clear();
        atlas.dispose();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // The batch must be a PolygonSpriteBatch, or the cast throws.
        meshRenderer.draw((PolygonSpriteBatch) batch, skeleton);
    }

    public void reset() {
        clearActions();
        animState.clearTrack(walkTrack);
        animState.clearTrack(walkTrack);
        // Ends on the stop clip, whose end listener clears walking.
        animState.setAnimation(walkTrack, stopAnim, false);
        leaving = false;
        approaching = false;
    }

    @Override
    protected void positionChanged() {
        oldBone.setPosition(getX(), getY());
        // Recomputes world transforms so the moved root carries every child bone with it.
        skeleton.updateWorldTransform();
    }
}
