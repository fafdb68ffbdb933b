/*
 * Drives the man_in_a_mine skeleton in response to gesture callbacks. A drag plays a walk that
 * moves the actor one step right, ticks the level group the same distance left and prompts the
 * trolley, or else the old man and walking boy. Ending a drag starts a longer burst. A tap starts
 * a slide that a repeating move timer extends every 0.5 s until a fling stops it. busy, pending
 * and sliding are shared between the gesture callbacks, the animation listener and the idle task,
 * which waits while a walk runs or is queued.
 */
package app.rope;

import app.audio.SoundEffects;
import app.core.GameConfig;
import app.goblin.EnemySpawner;
import app.goblin.EnemyType;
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
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;
import game.GestureController;
import game.OldManActor;
import game.Trolley;
import game.WalkingBoyActor;
import calbebex.rift.RiftGame;

public final class MineActor extends AnimatedActor {
    final String breathAnimationName = "breath";
    /**
     * Set when walk, stop or walking2 starts, and cleared only when walk or stop ends. A looping
     * walking2 therefore keeps it set until the stop that follows has finished.
     */
    boolean busy;
    Timer.Task idleTask;
    AnimationState animState;
    /**
     * True while one walk is queued behind a running one; onDragStart queues at most one.
     */
    boolean pending;
    Animation stopAnimation;
    Animation walkAnimation;
    /**
     * True from onTap until onFling. While it is set, drags are ignored and moveTask keeps
     * sliding.
     */
    boolean sliding = false;
    final float skeletonScale = GameConfig.getScale() * 0.38f;
    final String holAnimationName = "hol";
    final String noseAnimationName = "nose";
    final String singAnimationName = "sing";
    final String goldAnimationName = "gold";
    final String walkingAnimationName = "walking";
    final String walking2AnimationName = "walking2";
    final String stopAnimationName = "stop";
    /**
     * hol loops on track 0 and idle animations use 1. walk, walking2 and stop share 2, so each
     * replaces the others, and gold uses 3.
     */
    int holTrack = 0;
    int singTrack = 1;
    int walkTrack = 2;
    int goldTrack = 3;
    String[] idleAnimations = {this.breathAnimationName, this.noseAnimationName, this.singAnimationName};
    private final TextureAtlas atlas;
    final SkeletonData skeletonData;
    private final Skeleton skeleton;
    private final Bone manBone;
    /**
     * Drives moveTask during a slide. It is separate from idleTimer so either can be stopped
     * without the other.
     */
    private Timer moveTimer = new Timer();
    Timer idleTimer = new Timer();

    public MineActor() {
        this.skeletonRenderer = new SkeletonRenderer();
        this.atlas = new TextureAtlas(Gdx.files.internal("man_in_a_mine/skeleton.atlas"));
        SkeletonJson loader = new SkeletonJson(this.atlas);
        loader.setScale(this.skeletonScale);
        this.skeletonData = loader.readSkeletonData(Gdx.files.internal("man_in_a_mine/skeleton.skel"));
        this.skeleton = new Skeleton(this.skeletonData);
        this.manBone = this.skeleton.getBone("man_bone");
        // Both sit 200 scaled units in from the right edge. The bone's 400 height lasts only until
        // the first act, when positionChanged copies the actor's 390 into it.
        this.manBone.setPosition(GameConfig.getBaseWidth() - (200.0f * GameConfig.getScale()), 400.0f * GameConfig.getScale());
        setPosition(GameConfig.getBaseWidth() - (200.0f * GameConfig.getScale()), GameConfig.getScale() * 390.0f);
        // This is the same single backpack slot that LiftActor writes; the last actor constructed
        // wins.
        RiftGame.getInstance().gameScreen.backpackBone = this.skeleton.getBone("backpack");
        if (this.skeletonData != null) {
            this.animState = new AnimationState(new AnimationStateData(this.skeletonData));
            this.animState.setAnimation(this.holTrack, "hol", true);
            this.walkAnimation = this.skeletonData.findAnimation("walking");
            // Walk moves start at one walk animation length, so each step's motion ends with its
            // animation.
            this.walkDuration = this.walkAnimation.getDuration();
            this.stopAnimation = this.skeletonData.findAnimation("stop");
            this.animState.addListener(new AnimationStateListener() {
                @Override
                public final void event(Event event) {
                }

                @Override
                public final void start(int trackIndex) {
                    // A walk start commits one step: the actor moves right by the step distance
                    // over walkDuration, and the level group is ticked by the negative distance.
                    if (MineActor.this.animState.getCurrent(trackIndex).getAnimation().equals(MineActor.this.walkAnimation)) {
                        MineActor.this.busy = true;
                        MineActor.this.addAction(Actions.moveBy(GameConfig.getStepDistance(), 0.0f, MineActor.this.getMoveDuration()));
                        RiftGame.getInstance().gameScreen.levelGroup.tick(-GameConfig.getStepDistance());
                        // Child order matters. The first Trolley found is advanced and the
                        // listener returns, so an old man or boy listed after it is not resumed,
                        // while those listed before it are.
                        for (Actor actor : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
                            if (actor instanceof Trolley) {
                                ((Trolley) actor).advanceMotion();
                                return;
                            } else {
                                if (actor instanceof OldManActor) {
                                    // The old man resumes after 0.08 s and the boy after 0.16 s,
                                    // staggering them behind the walker.
                                    Timer.schedule(new Timer.Task() {
                                        @Override
                                        public final void run() {
                                            ((OldManActor) actor).resumeWalk();
                                        }
                                    }, 0.08f);
                                }
                                if (actor instanceof WalkingBoyActor) {
                                    Timer.schedule(new Timer.Task() {
                                        @Override
                                        public final void run() {
                                            ((WalkingBoyActor) actor).resumeWalk();
                                        }
                                    }, 0.16f);
                                }
                            }
                        }
                    }
                    if (MineActor.this.animState.getCurrent(trackIndex).getAnimation().equals(MineActor.this.stopAnimation)) {
                        MineActor.this.busy = true;
                    }
                    if (MineActor.this.animState.getCurrent(trackIndex).getAnimation().getName().equals("walking2")) {
                        MineActor.this.busy = true;
                    }
                }

                @Override
                public final void complete(int trackIndex, int loopCount) {
                }

                @Override
                public final void end(int trackIndex) {
                    // A finished walk clears both flags, then waits 0.1 s. A queued walk that has
                    // started by then has set busy again, so the stop animation plays only when no
                    // further walk followed.
                    if (MineActor.this.animState.getCurrent(trackIndex).getAnimation().equals(MineActor.this.walkAnimation)) {
                        MineActor.this.busy = false;
                        MineActor.this.pending = false;
                        Timer.schedule(new Timer.Task() {
                            @Override
                            public final void run() {
                                if (MineActor.this.busy || MineActor.this.pending) {
                                    return;
                                }
                                MineActor.this.animState.setAnimation(MineActor.this.walkTrack, MineActor.this.stopAnimation, false);
                            }
                        }, 0.1f);
                    }
                    if (MineActor.this.animState.getCurrent(trackIndex).getAnimation().equals(MineActor.this.stopAnimation)) {
                        MineActor.this.busy = false;
                        MineActor.this.pending = false;
                    }
                }
            });
        }
        this.idleTask = new Timer.Task() {
            @Override
            public final void run() {
                // While a walk is running or queued, the idle timer's tasks are pushed back by
                // 1000 ms, so no idle animation starts mid-walk. The check repeats on the next
                // run.
                if (MineActor.this.busy || MineActor.this.pending) {
                    MineActor.this.idleTimer.delay(1000L);
                    return;
                }
                MineActor.this.idleTimer.stop();
                String animationName = MineActor.this.idleAnimations[MineActor.this.random.nextInt(MineActor.this.idleAnimations.length)];
                MineActor.this.animState.setAnimation(MineActor.this.singTrack, animationName, false);
                float duration;
                if (animationName.equals("sing")) {
                    MineActor.this.animState.addAnimation(MineActor.this.singTrack, "sing", false, 0.0f);
                    // sing is queued twice and its wait doubled, so the next pick comes after both
                    // plays.
                    duration = MineActor.this.skeletonData.findAnimation(animationName).getDuration() * 2.0f;
                } else {
                    duration = MineActor.this.skeletonData.findAnimation(animationName).getDuration();
                }
                MineActor.this.idleTimer.clear();
                // The wait covers the animation plus 1 to 3 s. For a 2 s nose with a delay of 3,
                // the next run comes 5 s from now.
                MineActor.this.idleTimer.scheduleTask(MineActor.this.idleTask, duration + MineActor.this.randomDelay(), MineActor.this.randomDelay());
                MineActor.this.idleTimer.start();
            }
        };
        this.idleTimer.scheduleTask(this.idleTask, 3.0f, 3.0f);
        this.idleTimer.start();
        // The gesture listener is attached last, after the animation state and the timers it can
        // reach through the callbacks exist.
        addListener(GestureController.dragOnTouch(this));
    }

    @Override
    protected final Skeleton drawnSkeleton() {
        return this.skeleton;
    }

    /**
     * Each finder returns the first matching child of the level group in child order, or null when
     * there is none, so every caller null-checks.
     */
    static OldManActor findOldMan() {
        for (Actor actor : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
            if (actor instanceof OldManActor) {
                return (OldManActor) actor;
            }
        }
        return null;
    }

    static WalkingBoyActor findWalkingBoy() {
        for (Actor actor : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
            if (actor instanceof WalkingBoyActor) {
                return (WalkingBoyActor) actor;
            }
        }
        return null;
    }

    static Trolley findTrolley() {
        for (Actor actor : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
            if (actor instanceof Trolley) {
                return (Trolley) actor;
            }
        }
        return null;
    }

    @Override
    public final void placeAt(float x, float y) {
        setPosition(x, y);
    }

    @Override
    public final void setActive(boolean active) {
        setVisible(active);
    }

    @Override
    public final boolean isActive() {
        return isVisible();
    }

    @Override
    public final void act(float delta) {
        super.act(delta);
        // Update runs before apply, so the pose reflects this frame's delta; positionChanged then
        // pins man_bone to the actor.
        this.animState.update(delta);
        this.animState.apply(this.skeleton);
        positionChanged();
    }

    @Override
    public final void playGold() {
        this.animState.setAnimation(this.goldTrack, "gold", false);
    }

    @Override
    public final void onDragStart() {
        // Drags during a slide do nothing. An idle walker starts walking at once. A busy one gets
        // one walk queued after the current walk-track entry, and further drags are dropped until
        // that walk starts.
        if (!this.sliding) {
            if (!this.busy) {
                this.pending = false;
                this.animState.setAnimation(this.walkTrack, this.walkAnimation, false);
            } else {
                if (this.pending) {
                    return;
                }
                this.animState.addAnimation(this.walkTrack, this.walkAnimation, false, 0.0f);
                this.pending = true;
            }
        }
    }

    @Override
    public final boolean isInteractive() {
        return true;
    }

    @Override
    public final void dispose() {
        // The idle and slide timers are stopped and cleared so their tasks can no longer run.
        this.atlas.dispose();
        this.idleTimer.stop();
        this.idleTimer.clear();
        this.moveTimer.stop();
        this.moveTimer.clear();
        // Clearing the tracks ends any walk, stop or gold still playing.
        this.animState.clearTracks();
        // A rat spawner exists only after startRatSpawner has been called.
        if (this.ratSpawner != null) {
            this.ratSpawner.dispose();
        }
        clearActions();
        remove();
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        this.skeletonRenderer.draw((PolygonSpriteBatch) batch, this.skeleton);
        // The skeleton is drawn first and the children after it, so any child actors appear on
        // top.
        super.draw(batch, parentAlpha);
    }

    public final void startRatSpawner() {
        // The HUD's spawner is stopped before a rat spawner bound to this actor starts; dispose
        // frees the rat spawner.
        RiftGame.getInstance().gameScreen.hud.enemySpawner.stop();
        this.ratSpawner = new EnemySpawner(this, EnemyType.rat);
        this.ratSpawner.start();
    }

    @Override
    public final Vector2 getPosition() {
        return new Vector2(getX(), getY());
    }

    @Override
    public final int getRightBound() {
        // At scale 1 with base width 1280, the range is 300 to 1180.
        return ((int) GameConfig.getBaseWidth()) - ((int) (100.0f * GameConfig.getScale()));
    }

    @Override
    public final int getLeftBound() {
        return (int) (300.0f * GameConfig.getScale());
    }

    /**
     * Field initializers run before the constructor body wherever they are placed, so ratSpawner
     * and moveTask exist by the time the constructor runs.
     */
    private EnemySpawner ratSpawner = null;
    private Timer.Task moveTask = new Timer.Task() {
        @Override
        public final void run() {
            // Each run while sliding adds one 0.5 s move of half the offset. At scale 1 that is
            // 200 units per run, so with the 0.5 s interval the slide goes on at 400 units per
            // second.
            if (MineActor.this.sliding) {
                MineActor.this.addAction(Actions.moveBy(AnimatedActor.baseOffset / 2.0f, 0.0f, 0.5f));
                MineActor.this.walkDuration = 0.5f;
                // The level group is ticked by the opposite distance, matching the walker's move
                // with the scroll.
                RiftGame.getInstance().gameScreen.levelGroup.tick((-AnimatedActor.baseOffset) / 2.0f);
                Trolley trolley = MineActor.findTrolley();
                // A trolley, when present, is moved alongside and takes precedence; the old man
                // and boy move only when no trolley is found.
                if (trolley != null) {
                    trolley.addAction(Actions.moveBy(AnimatedActor.baseOffset / 2.0f, 0.0f, 0.5f));
                    return;
                }
                OldManActor oldMan = MineActor.findOldMan();
                WalkingBoyActor walkingBoy = MineActor.findWalkingBoy();
                if (oldMan != null) {
                    oldMan.addAction(Actions.moveBy(AnimatedActor.baseOffset / 2.0f, 0.0f, 0.5f));
                }
                if (walkingBoy != null) {
                    walkingBoy.addAction(Actions.moveBy(AnimatedActor.baseOffset / 2.0f, 0.0f, 0.5f));
                }
            }
        }
    };
    /**
     * Used for walk moves and returned by getMoveDuration. It is the walk animation length
     * normally, 0.5 during a slide and burstSeconds during a burst.
     */
    float walkDuration;

    @Override
    public final float getMoveDuration() {
        return this.walkDuration;
    }

    @Override
    public final void onDragEnd() {
        SoundEffects.playTimeSpeed();
        // Set before the schedule below, so walkDuration is restored after burstSeconds, when this
        // move ends.
        this.walkDuration = GameConfig.burstSeconds;
        // walking2 loops and keeps busy set, so drags are queued and idle animations wait until a
        // stop ends it.
        this.animState.setAnimation(this.walkTrack, "walking2", true);
        // If getBurstDistance returns an int, both expressions truncate toward zero, so move and scroll
        // stay equal and opposite. For example, 10 gives 6 and -6.
        addAction(Actions.moveBy((GameConfig.getBurstDistance() * 2) / 3, 0.0f, GameConfig.burstSeconds));
        RiftGame.getInstance().gameScreen.levelGroup.tick(-GameConfig.getBurstDistance() * 2 / 3);
        // Unlike a slide, every follower present is notified here; a trolley does not exclude the
        // old man or boy.
        Trolley trolley = findTrolley();
        if (trolley != null) {
            trolley.playBonus();
        }
        OldManActor oldMan = findOldMan();
        if (oldMan != null) {
            oldMan.walkIn();
        }
        WalkingBoyActor walkingBoy = findWalkingBoy();
        if (walkingBoy != null) {
            walkingBoy.startWalk();
        }
        Timer.schedule(new Timer.Task() {
            @Override
            public final void run() {
                MineActor.this.walkDuration = MineActor.this.walkAnimation.getDuration();
            }
        }, this.walkDuration);
    }

    public final void stopWalk() {
        // Every follower present is told to stop.
        Trolley trolley = findTrolley();
        OldManActor oldMan = findOldMan();
        WalkingBoyActor walkingBoy = findWalkingBoy();
        if (trolley != null) {
            trolley.stopMotion();
        }
        if (oldMan != null) {
            oldMan.stand();
        }
        if (walkingBoy != null) {
            walkingBoy.endWalk();
        }
        // Resetting to the setup pose makes the stop animation start from there rather than from a
        // mid-walk pose.
        this.skeleton.setBonesToSetupPose();
        this.animState.setAnimation(this.walkTrack, this.stopAnimation, false);
    }

    @Override
    public final void onTap() {
        // A tap while already sliding is ignored, so the move timer is not restarted.
        if (this.sliding) {
            return;
        }
        this.sliding = true;
        // Any unfinished step or burst move is cancelled before the slide move is added.
        clearActions();
        this.animState.clearTrack(this.walkTrack);
        // walking2 loops on the walk track and keeps busy set for the whole slide.
        this.animState.setAnimation(this.walkTrack, "walking2", true);
        addAction(Actions.moveBy(baseOffset / 2.0f, 0.0f, 0.5f));
        this.walkDuration = 0.5f;
        Trolley trolley = findTrolley();
        // With a trolley present only it is sent out; otherwise the old man walks out and the boy
        // holds.
        if (trolley != null) {
            trolley.startBonusExit();
        } else {
            OldManActor oldMan = findOldMan();
            WalkingBoyActor walkingBoy = findWalkingBoy();
            if (oldMan != null) {
                oldMan.walkOut();
            }
            if (walkingBoy != null) {
                walkingBoy.beginHold();
            }
        }
        RiftGame.getInstance().gameScreen.levelGroup.tick((-baseOffset) / 2.0f);
        this.moveTimer.stop();
        this.moveTimer.clear();
        // The first timed move comes 0.5 s after this one, exactly when the initial 0.5 s move
        // ends, and then one follows every 0.5 s.
        this.moveTimer.scheduleTask(this.moveTask, 0.5f, 0.5f);
        this.moveTimer.start();
    }

    @Override
    public final void onFling() {
        if (this.sliding) {
            this.sliding = false;
            if (this.moveTimer != null) {
                this.moveTimer.stop();
                this.moveTimer.clear();
            }
            Trolley trolley = findTrolley();
            // Mirrors onTap's choice: the trolley is reset if present, otherwise the old man and
            // the boy.
            if (trolley != null) {
                trolley.reset();
            } else {
                OldManActor oldMan = findOldMan();
                WalkingBoyActor walkingBoy = findWalkingBoy();
                if (oldMan != null) {
                    oldMan.reset();
                }
                if (walkingBoy != null) {
                    walkingBoy.resetWalk();
                }
            }
            // Walk moves return to the walk animation's length.
            this.walkDuration = this.walkAnimation.getDuration();
            clearActions();
            // Both the walker's actions and those on the level group are cleared, so a half-offset
            // move still in flight stops where it is.
            RiftGame.getInstance().gameScreen.levelGroup.clearActions();
            this.skeleton.setBonesToSetupPose();
            this.animState.setAnimation(this.walkTrack, this.stopAnimation, false);
        }
    }

    @Override
    protected final void positionChanged() {
        // The bone copies the actor's position every frame, so moveBy actions on the actor are
        // what move the drawn man; animated translation of man_bone is overwritten.
        this.manBone.setX(getX());
        this.manBone.setY(getY());
        this.skeleton.updateWorldTransform();
    }
}
