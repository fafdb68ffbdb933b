package game;

import app.audio.SoundEffects;
import app.core.GameConfig;
import app.rope.AnimatedActor;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import spine21.AnimationState;
import spine21.AnimationState.AnimationStateListener;
import spine21.Bone;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;
import calbebex.rift.RiftGame;

/**
 *
 * Boy Actor that walks; keeps track of the walking state.
 *
 */
public final class WalkingBoyActor extends BoyActor {

    /**
     * Flag that indicates if the actor is moving or not.
     */
    boolean moving;

    /**
     * Flag that is set while the actor is in the hold walk.
     */
    private boolean holding;

    /**
     * The walking animation instance.
     */
    Animation walkAnimation;

    /**
     * Flag that indicates when the actor is approaching.
     */
    boolean approaching;

    /**
     * Name of the walking animation.
     */
    final String walkAnimName2 = "walking2";

    /**
     * Name of the stopping animation.
     */
    final String stopAnimName = "stop";

    /**
     * The track where the actor's walk animations take place.
     */
    int walkTrack = 2;

    /**
     * The Spine Skeleton's boy bone, that we will be moving.
     */
    Bone bone;

    /**
     * The `act` method has been overloaded in order to be able the update the position of the boy bone.
     *
     * @param delta Time in seconds since the last frame.
     */
    @Override
    public void act(float delta) {
        // positionChanged is forced every frame after BoyActor.act, so the boy bone is taken from
        // the actor's x and y even when nothing moved it.
        super.act(delta);
        positionChanged();
    }

    /**
     * Moves the boy bone and the actor to an X and Y position.
     *
     * @param x The new X position of the Spine actor.
     * @param y The new Y position of the Spine actor.
     */
    public void moveTo(float x, float y) {
        // setPosition below re-enters positionChanged only if x or y changed, and that sets the
        // bone to the same values again.
        bone.setPosition(x, y);
        setPosition(x, y);

    }

    /**
     * Initializes the configuration, resources, and so on.
     */
    public WalkingBoyActor() {
        bone = skeleton.getBone("boy_bone");
    }

    /**
     * Overloads the state setup, so that the walking animations and their listener are set up.
     */
    @Override
    protected void setupState() {
        // BoyActor's constructor calls this override before this class's field initializers run.
        // Fields assigned here, such as walkAnimation and liftAnim, must have no initializer of
        // their own, or they would be overwritten.
        stateData = new AnimationStateData(skeletonData);
        animationState = new AnimationState(stateData);
        animationState.setAnimation(holdTrack, holAnimName, true);
        liftAnim = skeletonData.findAnimation(walkAnimName2);
        walkAnimation = skeletonData.findAnimation(walkAnimName);
        animationState.addListener(new AnimationStateListener() {
            @Override
            public void start(int trackIndex) {
                // moving is set here and cleared in end() for "walking" and "stop". playRandomIdle
                // and the delayed stop task below read it.
                if (animationState.getCurrent(trackIndex).getAnimation().getName().equals(walkAnimName)) {
                    addAction(Actions.moveBy(GameConfig.getStepDistance(), 0, walkAnimation.getDuration()));
                    moving = true;
                }
                if (animationState.getCurrent(trackIndex).getAnimation().getName().equals(walkAnimName2)) {
                    moving = true;
                }
            }

            @Override
            public void complete(int trackIndex, int loopCount) {

            }

            @Override
            public void event(Event event) {
                if (event.getData().getName().equals("Step_1")) {
                    SoundEffects.playOneStep();
                }
            }

            @Override
            public void end(int trackIndex) {
                if (animationState.getCurrent(trackIndex).getAnimation().getName().equals(walkAnimName)) {
                    moving = false;

                    // stops the walking animation a fraction of a second later, unless the actor moves again.
                    Timer.schedule(new Timer.Task() {
                        @Override
                        public void run() {
                            // The stop is queued only if, 0.1 s later, moving is still false and
                            // the walk track is empty.
                            if (!moving) {
                                if (animationState.getCurrent(walkTrack) == null) {
                                    animationState.clearTrack(walkTrack);
                                    animationState.setAnimation(walkTrack, stopAnimName, false);
                                }
                            }
                        }
                    }, .1f);

                }
                if (animationState.getCurrent(trackIndex).getAnimation().getName().equals(stopAnimName)) {
                    moving = false;
                }
            }
        });
    }

    /**
     * Overloads the playRandomIdle so that it checks the moving flag, so that the boy actor does not do idle
     * animations while moving.
     */
    @Override
    protected void playRandomIdle() {
        if (moving) {
            // Timer.delay takes milliseconds, so idle tasks are pushed back one second while
            // moving instead of being dropped.
            idleTimer.delay(1000);
        } else {
            idleTimer.stop();
            String randomAnimationName = idleAnimations[random.nextInt(idleAnimations.length)];
            // "hol4" is never played from here; only a new 1 to 3 second delay and interval are
            // drawn.
            if (randomAnimationName.equals(hol4AnimName)) {
                idleTimer.clear();
                idleTimer.scheduleTask(idleTask, randomDelay(), randomDelay());
                idleTimer.start();
            } else {
                animationState.setAnimation(idleTrack, randomAnimationName, false);
                float idleDuration;
                if (randomAnimationName.equals(singAnimName)) {
                    animationState.addAnimation(idleTrack, singAnimName, false, 0);
                    // "sing" is queued twice, so the wait doubles. For example, 2.5 gives 5 s plus
                    // 1 to 3 s.
                    idleDuration = skeletonData.findAnimation(randomAnimationName).getDuration() * 2f;
                } else {
                    idleDuration = skeletonData.findAnimation(randomAnimationName).getDuration();
                }
                idleTimer.clear();
                idleTimer.scheduleTask(idleTask, idleDuration + randomDelay(), randomDelay());
                idleTimer.start();
            }
        }
    }

    /**
     * Starts the actor's walk animation.
     */
    public void startWalk() {
        animationState.clearTrack(walkTrack);
        approaching = true;
        moving = true;
        animationState.setAnimation(walkTrack, walkAnimName2, true);
        // Remaining gap to the man, less 500 scaled units, floored at 0. For example, man at 1200,
        // boy at 300 and scale 1 give 400.
        float distance = RiftGame.getInstance().gameScreen.mainCharacter.getX() - getX() - (500 * GameConfig.getScale());
        distance = (distance < 0) ? 0 : distance;
        // The total shift is getBurstDistance() * 2 / 3 plus that gap. For example, 300 coins and a 400
        // gap give 600, covered over GameConfig.burstSeconds.
        addAction(Actions.moveBy((GameConfig.getBurstDistance() * 2 / 3) + distance, 0, GameConfig.burstSeconds));
    }

    /**
     * Loops the walking animation and moves the actor by half the base offset.
     */
    public void beginHold() {
        holding = true;
        animationState.setAnimation(walkTrack, walkAnimName2, true);
        addAction(Actions.moveBy(AnimatedActor.baseOffset / 2f, 0, .5f));
    }

    /**
     * Resets the actor's walk animation.
     */
    public void resetWalk() {
        clearActions();
        animationState.clearTrack(walkTrack);
        animationState.clearTrack(walkTrack);
        animationState.setAnimation(walkTrack, stopAnimName, false);
        approaching = false;
        holding = false;
    }

    /**
     * Plays the walking animation once, unless the actor is approaching.
     */
    public void resumeWalk() {
        // approaching is set by startWalk and cleared by resetWalk and endWalk. While it is set,
        // this does nothing.
        if (!approaching) {
            animationState.setAnimation(walkTrack, walkAnimName, false);
        }
    }

    /**
     * Ends the actor's walk animation.
     */
    public void endWalk() {
        approaching = false;
        animationState.clearTrack(walkTrack);
        animationState.setAnimation(walkTrack, stopAnimName, false);
    }

    /**
     * The `positionChanged` method has been overloaded so as to update the skeleton bone.
     */
    @Override
    protected void positionChanged() {
        // This replaces BoyActor.positionChanged: the bone is moved instead of the skeleton
        // origin.
        bone.setPosition(getX(), getY());
        skeleton.updateWorldTransform();
    }

}
