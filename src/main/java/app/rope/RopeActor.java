/*
 * Drives a man hanging on a rope through two Spine skeletons: its own man skeleton, animated by
 * animController, and the shared game-screen skeleton, animated by animState. Until detachRope
 * runs, act, draw and positionChanged work on the man skeleton. After it runs they switch to the
 * shared skeleton and keep the man's hand centred on whichever rope segment it is level with.
 * Touches start the rope clip while the actor is inactive, a tap arms it, and a drag end or
 * beginDrop moves it down while the secondary boy actor is told of each stage. Two timers keep
 * random rope and idle clips going between inputs, and a third repeats finishDrop during a drop
 * until onFling stops it.
 */
package app.rope;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.SkeletonRendererDebug;
import spine21.AnimationState;
import spine21.AnimationState.AnimationStateListener;
import spine21.Bone;
import spine21.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;

import app.core.GameConfig;
import game.BoyRopeActor;
import calbebex.rift.RiftGame;

import java.util.ArrayList;

public class RopeActor extends AnimatedActor {
    public Animation ropeAnimation;
    public AnimationState animState;
    public AnimationStateData stateData;
    public ArrayList<Bone> segmentsOne;
    public ArrayList<Bone> segmentsTwo;
    public ArrayList<Bone> segmentsThree;

    /**
     * Move time reported by getMoveDuration; onDragEnd sets it to burstSeconds, beginDrop and
     * finishDrop set it to 1, and onFling and initAnimations set it to the rope clip's length.
     */
    float duration;
    /**
     * Set by onTap and cleared by onFling; while it is true onDragStart does nothing, and dispose
     * and onDragEnd fling first.
     */
    protected boolean active;
    protected boolean releasing;
    final String holdName = "hol";
    final String stopName = "stop";
    final String walkName = "walking";
    final String breathName = "breath";
    final String evilName = "evil";
    final String noseName = "nose";
    final String singName = "sing";
    final String ropeName = "rope";
    final String downName = "down";
    final String rope2Name = "rope2";
    final String rope3Name = "rope3";
    final String rope4Name = "rope4";
    final String rope5Name = "rope5";
    final String rope8Name = "rope8";
    final String rope9Name = "rope9";
    final String rope10Name = "rope10";
    /**
     * While true, playRandomRopeClip skips its work and onDragStart queues the rope clip behind
     * the current one instead of replacing it.
     */
    boolean held = false;
    final int trackRope = 2;
    final int trackBase = 0;
    final int trackFinish = 3;
    final int trackWalk = 1;
    final int trackBreath = 4;
    /**
     * Set by detachRope; it picks which skeleton act, draw, drawnSkeleton and positionChanged use.
     */
    boolean detached = false;
    /**
     * Guards onDragStart so that, while held, the rope clip is queued on track 2 at most once.
     */
    boolean ropeStarted = false;
    /**
     * Each timer here is a separate Timer instance, so stop and clear on one leave the other
     * timers' tasks alone.
     */
    Timer idleTimer = new Timer();
    /**
     * Picked uniformly by playRandomRopeClip; their lengths come from the game-screen skeleton
     * data and set the next delay.
     */
    String[] ropeClipNames = new String[]{"rope2", "rope3", "rope5"};
    Timer blinkTimer = new Timer();
    Timer.Task idleTask;
    /**
     * Picked by playRandomIdleClip on the man skeleton; "sing" is the only one played twice in a
     * row.
     */
    String[] idleClipNames = new String[]{"breath", "evil", "nose", "sing"};
    Timer.Task blinkTask;
    private TextureAtlas atlas;
    SkeletonData skeletonData;
    private Skeleton skeleton;
    public Animation walkAnimation;
    public Animation holdAnimation;
    public Animation stopAnimation;
    public Animation downAnimation;
    /**
     * Bones of the actor's own skeleton; before detachment positionChanged pins manBone to the
     * actor and hangBone 50 scaled units below it.
     */
    private Bone manBone;
    private Bone hangBone;
    public AnimationStateData mixData;
    public AnimationState animController;
    public Animation rope9Animation;
    public Animation rope10Animation;
    /**
     * Holds only the last listener the constructor assigns, but both listeners assigned to it stay
     * registered on animController.
     */
    AnimationStateListener listener;
    /**
     * Fires ropeTask, and with it finishDrop, once a second after beginDrop starts it; onFling
     * stops and clears it.
     */
    protected Timer ropeTimer;
    protected Timer.Task ropeTask;

    public RopeActor() {
        // Returning true from touchDown claims the touch, so scene2d marks the event handled and
        // sends this listener the rest of that pointer's gesture.
        this.addListener(new InputListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                RopeActor.this.onDragStart();
                return true;
            }
        });
        this.idleTask = new Timer.Task() {
            @Override
            public final void run() {
                RopeActor.this.playRandomRopeClip();
            }
        };
        this.blinkTask = new Timer.Task() {
            @Override
            public final void run() {
                RopeActor.this.playRandomIdleClip();
            }
        };
        this.skeletonRenderer = new SkeletonRenderer();
        this.debugRenderer = new SkeletonRendererDebug();
        // The atlas made here is disposed in dispose; the skeleton is read with the configured
        // scale, which scales every bone and attachment position.
        this.atlas = new TextureAtlas(Gdx.files.internal("man/skeleton.atlas"));
        SkeletonJson json = new SkeletonJson(this.atlas);
        json.setScale(GameConfig.getSkeletonScale());
        this.skeletonData = json.readSkeletonData(Gdx.files.internal("man/skeleton.skel"));
        this.skeleton = new Skeleton(this.skeletonData);
        this.walkAnimation = this.skeletonData.findAnimation("walking");
        this.holdAnimation = this.skeletonData.findAnimation("hol");
        this.stopAnimation = this.skeletonData.findAnimation("stop");
        this.downAnimation = this.skeletonData.findAnimation("down");
        this.manBone = this.skeleton.getBone("man_bone");
        this.hangBone = this.skeleton.getBone("bone5");
        // A zero X scale collapses bone2 and everything it carries to no width, so none of it
        // shows.
        this.skeleton.getBone("bone2").setScaleX(0.0F);
        if (this.skeletonData != null) {
            // Each setMix gives a 0.2 s crossfade when the second clip replaces the first on an
            // animController track; pairs not listed switch with no blend.
            this.mixData = new AnimationStateData(this.skeletonData);
            this.mixData.setMix("walking", "stop", 0.2f);
            this.mixData.setMix("stop", "hol", 0.2f);
            this.mixData.setMix("hol", "breath", 0.2f);
            this.mixData.setMix("hol", "evil", 0.2f);
            this.mixData.setMix("hol", "nose", 0.2f);
            this.mixData.setMix("hol", "sing", 0.2f);
            this.mixData.setMix("breath", "hol", 0.2f);
            this.mixData.setMix("evil", "hol", 0.2f);
            this.mixData.setMix("nose", "hol", 0.2f);
            this.mixData.setMix("stop", "down", 0.2f);
            this.animController = new AnimationState(this.mixData);
            // rope9 and rope10 come from the game-screen skeleton data rather than the man's, so
            // that data must be loaded before this actor is built.
            this.rope9Animation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation("rope9");
            this.rope10Animation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation("rope10");
        }
        // initAnimations must run before addAnimListener, which registers on the animState it
        // creates; buildSegments reads bones from the game-screen skeleton, so that skeleton must
        // already exist.
        this.initAnimations();
        this.buildSegments();
        this.manBone.setFlipX(true);
        // Refreshing world transforms after the flip gives the man's bones valid world positions
        // before the first act or draw.
        this.skeleton.updateWorldTransform();
        this.addAnimListener();
        this.listener = new AnimationStateListener() {
            @Override
            public final void start(int trackIndex) {
            }

            @Override
            public final void complete(int trackIndex, int loopCount) {
            }

            @Override
            public final void end(int trackIndex) {
                // Only the end of rope9 on an animController track reacts here. An active actor
                // sinks 20 scaled units with the level over rope10's length and queues rope10 on
                // track 0; an inactive one restarts the rope clip through onDragStart.
                if (RopeActor.this.animController.getCurrent(trackIndex).getAnimation().equals(RopeActor.this.rope9Animation)) {
                    if (RopeActor.this.active) {
                        RopeActor.this.addAction(Actions.moveBy(0.0F, GameConfig.getScale() * -20.0F, RopeActor.this.rope10Animation.getDuration(), Interpolation.swingOut));
                        RiftGame.getInstance().gameScreen.levelGroup.tick(20.0F * GameConfig.getScale());
                        RopeActor.this.animController.addAnimation(0, RopeActor.this.rope10Animation, false, 0.0F);
                    } else {
                        RopeActor.this.onDragStart();
                    }
                }
            }

            @Override
            public final void event(Event event) {
            }
        };
        this.animController.addListener(this.listener);
        // The level-0 intro walk, the "evil" grin and the blinks that follow run through this one.
        this.listener = new RopeWalkListener(this);
        this.animController.addListener(this.listener);
        this.ropeTimer = new Timer();
        // The repeating step that beginDrop schedules; each run calls finishDrop for one more drop
        // step.
        this.ropeTask = new Timer.Task() {
            @Override
            public final void run() {
                RopeActor.this.finishDrop();
            }
        };
    }

    // Plays a random rope clip on track 1 and reschedules itself while the rope is not held.
    void playRandomRopeClip() {
        if (!this.held) {
            // Stopping and clearing before rescheduling drops any pending idleTask, so only one
            // copy is ever queued.
            this.idleTimer.stop();
            String clipName = this.ropeClipNames[this.random.nextInt(this.ropeClipNames.length)];
            this.animState.setAnimation(1, clipName, false);
            this.idleTimer.clear();
            // The first firing waits for the chosen clip to end plus a random delay, then repeats
            // at a second random interval; a 1.5 s clip with a 2 s delay fires after 3.5 s.
            this.idleTimer.scheduleTask(this.idleTask, RiftGame.getInstance().gameScreen.skeletonData.findAnimation(clipName).getDuration() + this.randomDelay(), this.randomDelay());
            this.idleTimer.start();
        }
    }

    private static void addSegment(ArrayList<Bone> l, String boneName) {
        l.add(RiftGame.getInstance().gameScreen.skeleton.getBone(boneName));
    }

    /**
     * The list must be non-empty, or get(0) throws. Bones are expected in descending getWorldY() order:
     * the first must be strictly above y and the last strictly below it. For example, with
     * first 300 and last 100, 200 is inside and 300 is not.
     */
    private static boolean isInSegment(ArrayList<Bone> l, float y) {
        if (l.get(0) == null) {
            return false;
        } else {
            if (l.get(0).getWorldY() < y) {
                return false;
            } else {
                // The strict check keeps out a first bone exactly at y, and a null last bone makes
                // any y below the first bone count as inside.
                return l.get(0).getWorldY() > y && (l.get(l.size() - 1) == null || l.get(l.size() - 1).getWorldY() < y);
            }
        }
    }

    // Midpoint between the first pair of neighbouring bones that bracket the given value; -1 if none do.
    private static float findMidpoint(ArrayList<Bone> l, float y) {
        // Both branches return the average of the two getWorldX() values. For 40 and 10 that is 10 + 15 =
        // 25.
        for (int i = 0; i < l.size() - 1; ++i) {
            // The comparisons are strict, so a y equal to a bone's Y is bracketed by neither pair
            // that touches that bone.
            if (l.get(i).getWorldY() > y && l.get(i + 1).getWorldY() < y) {
                if (l.get(i).getWorldX() > l.get(i + 1).getWorldX()) {
                    float halfGap = (l.get(i).getWorldX() - l.get(i + 1).getWorldX()) / 2.0F;
                    return l.get(i + 1).getWorldX() + halfGap;
                } else {
                    float halfGap = (l.get(i + 1).getWorldX() - l.get(i).getWorldX()) / 2.0F;
                    return l.get(i).getWorldX() + halfGap;
                }
            }
        }

        return -1.0F;
    }

    // Plays a random idle clip on the man and returns to "hol"; "sing" plays twice.
    void playRandomIdleClip() {
        this.blinkTimer.stop();
        String clipName = this.idleClipNames[this.random.nextInt(this.idleClipNames.length)];
        // setAnimation replaces the man's track 0 at once, blending from the current clip only
        // where a mix is set.
        this.animController.setAnimation(0, clipName, false);
        float clipDuration;
        if (clipName.equals("sing")) {
            this.animController.addAnimation(0, "sing", false, 0.0F);
            // The second queued "sing" doubles the wait: a 1.2 s clip gives 2.4 s before the
            // random delay is added.
            clipDuration = this.skeletonData.findAnimation(clipName).getDuration() * 2.0F;
        } else {
            clipDuration = this.skeletonData.findAnimation(clipName).getDuration();
        }
        // "hol" is queued looping after the clip, so the man holds the rope until the next blink
        // task replaces it.
        this.animController.addAnimation(0, "hol", true, 0.0F);
        this.blinkTimer.clear();
        // Same scheduling as playRandomRopeClip, but on blinkTimer, so these clips run apart from
        // the rope clips.
        this.blinkTimer.scheduleTask(this.blinkTask, clipDuration + this.randomDelay(), this.randomDelay());
        this.blinkTimer.start();
    }

    @Override
    public final void placeAt(float x, float y) {
        this.setPosition(x, y);
    }

    @Override
    public void setActive(boolean active) {
        // Turning off while active flings first, which ends any drop; the active field itself is
        // not changed here.
        if (!active) {
            if (this.active) {
                this.onFling();
            }

            // A zero X scale collapses the game-screen man bone and what it carries; 1 shows it
            // again.
            RiftGame.getInstance().gameScreen.manBone.setScaleX(0.0F);
        } else {
            RiftGame.getInstance().gameScreen.manBone.setScaleX(1.0F);
        }

    }

    @Override
    public final boolean isActive() {
        // Reads manBone's value, not the `active` field; any nonzero value counts as active.
        return RiftGame.getInstance().gameScreen.manBone.getScaleX() != 0.0F;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Before detachment the man skeleton is animated; afterwards animState poses the shared
        // game-screen skeleton, which this actor also draws.
        if (!this.detached) {
            this.animController.update(delta);
            this.animController.apply(this.skeleton);
        } else {
            this.animState.apply(RiftGame.getInstance().gameScreen.skeleton);
            this.animState.update(delta);
        }

    }

    @Override
    public final void playGold() {
        // Track 3 is applied after tracks 0 to 2, so rope8 plays once on top of them without
        // replacing them.
        this.animState.setAnimation(3, "rope8", false);
    }

    @Override
    public void onDragStart() {
        if (!this.active) {
            this.idleTimer.stop();
            // While held, the rope clip is queued behind the current track-2 clip only once per
            // hold; otherwise it replaces track 2 at once.
            if (this.held) {
                if (!this.ropeStarted) {
                    this.animState.addAnimation(2, "rope", false, 0.0F);
                    this.ropeStarted = true;
                }
            } else {
                this.animState.setAnimation(2, "rope", false);
            }

            this.idleTimer.clear();
            // Each inactive drag start pushes the next random rope clip 3 s away, then lets it
            // repeat at a random interval.
            this.idleTimer.scheduleTask(this.idleTask, 3.0F, this.randomDelay());
            this.idleTimer.start();
        }
    }

    @Override
    public boolean isInteractive() {
        return true;
    }

    @Override
    public void dispose() {
        // Flinging first stops ropeTimer and finishes the boy's bonus before the timers and tracks
        // are torn down.
        if (this.active) {
            this.onFling();
        }

        this.idleTimer.stop();
        this.idleTimer.clear();
        this.blinkTimer.stop();
        this.blinkTimer.clear();
        this.animState.clearTracks();
        // Once the atlas is disposed its textures are gone, so the actor must not be drawn again;
        // remove takes it off the stage.
        this.atlas.dispose();
        this.remove();
    }

    @Override
    public void draw(Batch batch, float alpha) {
        if (!this.detached) {
            // positionChanged runs before each draw so the man's bones match the actor's position;
            // the cast needs the batch to be a PolygonSpriteBatch.
            this.positionChanged();
            this.skeletonRenderer.draw((PolygonSpriteBatch) batch, this.skeleton);
        } else {
            this.skeletonRenderer.draw((PolygonSpriteBatch) batch, RiftGame.getInstance().gameScreen.skeleton);
        }

    }

    @Override
    protected Skeleton drawnSkeleton() {
        return this.detached ? RiftGame.getInstance().gameScreen.skeleton : this.skeleton;
    }

    protected void addAnimListener() {
        // The rope pull: one box down per "rope" clip, and the drop while active.
        this.animState.addListener(new RopeAnimListener(this));
        this.animState.addListener(new AnimationStateListener() {
            @Override
            public final void start(int trackIndex) {
            }

            @Override
            public final void complete(int trackIndex, int loopCount) {
                // A completed "breath" restarts the idle cycle; because idleTask is then pending,
                // the isEmpty check below finds the timer busy and does not schedule again.
                if (RopeActor.this.animState.getCurrent(trackIndex).getAnimation().getName().equals("breath")) {
                    RopeActor.this.idleTimer.scheduleTask(RopeActor.this.idleTask, 3.0F, RopeActor.this.randomDelay());
                    RopeActor.this.playRandomIdleClip();
                }

                // Any other completion schedules idleTask 3 s out and plays an idle clip only when
                // idleTimer has no task pending, such as after a clear.
                if (RopeActor.this.idleTimer.isEmpty()) {
                    RopeActor.this.idleTimer.scheduleTask(RopeActor.this.idleTask, 3.0F, RopeActor.this.randomDelay());
                    RopeActor.this.playRandomIdleClip();
                }

            }

            @Override
            public final void end(int trackIndex) {
            }

            @Override
            public final void event(Event event) {
            }
        });
    }

    @Override
    public final Vector2 getPosition() {
        // A new Vector2 is built from the game-screen man bone's world position on every call,
        // whether or not the actor is detached.
        return new Vector2(RiftGame.getInstance().gameScreen.manBone.getWorldX(), RiftGame.getInstance().gameScreen.manBone.getWorldY());
    }

    @Override
    public int getRightBound() {
        // Each term is truncated to int on its own; a base height of 1280 at scale 1.5 gives 1280
        // - 600 = 680.
        return (int) GameConfig.getBaseHeight() - (int) (400.0F * GameConfig.getScale());
    }

    @Override
    public int getLeftBound() {
        // At scale 1.5 this gives 825.
        return (int) (550.0F * GameConfig.getScale());
    }

    @Override
    public final float getMoveDuration() {
        return this.duration;
    }

    @Override
    public void onDragEnd() {
        // An active drag end flings first, so the drop's repeating timer stops before the burst
        // starts.
        if (this.active) {
            this.onFling();
        }

        if (rope9Animation != null) {
            // setDuration changes the shared rope9 Animation itself, so the new length holds for
            // every later use until beginDrop sets it again.
            rope9Animation.setDuration(GameConfig.burstSeconds);
            animState.setAnimation(4, rope9Animation, false);
            animState.addAnimation(4, rope10Animation, false, 0.0F);
        }

        // The actor slides down the burst distance over burstSeconds, which getMoveDuration
        // reports in the meantime.
        this.addAction(Actions.moveBy(0.0F, -GameConfig.getBurstDistance(), GameConfig.burstSeconds));
        this.duration = GameConfig.burstSeconds;
        ((BoyRopeActor) RiftGame.getInstance().gameScreen.secondaryActor).onDragEnd();
        // The duration goes back to the rope clip's length once the burst is over.
        Timer.schedule(new RopeTimerTask(this), GameConfig.burstSeconds);
    }

    public final void detachRope() {
        // From here on act, draw and positionChanged use the game-screen skeleton; blinks stop and
        // pending rope clips are cleared.
        this.blinkTimer.stop();
        this.idleTimer.clear();
        this.detached = true;
        // Moves the actor down by the base height less 100 scaled units: y 2000 with base height
        // 1280 at scale 1 gives 820.
        this.setPosition(0.0F, this.getY() - GameConfig.getBaseHeight() + 100.0F * GameConfig.getScale());
        // The level is ticked by the base height plus 400 scaled units, which is 1680 at scale 1
        // with a base height of 1280.
        RiftGame.getInstance().gameScreen.levelGroup.tick(GameConfig.getBaseHeight() + 400.0F * GameConfig.getScale());
        this.animState.setAnimation(0, "rope4", true);
        // After detachment the idle task repeats at a fixed 3 s rather than a random interval.
        this.idleTimer.scheduleTask(this.idleTask, 3.0F, 3.0F);
    }

    @Override
    public final void onTap() {
        if (!this.active) {
            // The help flag is written and flushed before the dialog is scheduled, so the dialog
            // shows 1.5 s later only while the stored flag is still false.
            if (!Gdx.app.getPreferences(GameConfig.helpPrefsName).getBoolean(GameConfig.helpSpeedUpKey)) {
                Gdx.app.getPreferences(GameConfig.helpPrefsName).putBoolean(GameConfig.helpSpeedUpKey, true).flush();
                Timer.schedule(new RopeHelpDialogTask(this), 1.5F);
            }

            this.active = true;
        }
    }

    @Override
    public void onFling() {
        this.releasing = false;
        if (this.active) {
            // Stopping and clearing ropeTimer ends the repeating finishDrop steps that beginDrop
            // started.
            if (this.ropeTimer != null) {
                this.ropeTimer.stop();
                this.ropeTimer.clear();
            }

            ((BoyRopeActor) RiftGame.getInstance().gameScreen.secondaryActor).finishBonus();
            this.duration = this.ropeAnimation.getDuration();
            // Clearing this actor's and the level group's actions halts any move in progress, so
            // both stay where they are.
            this.clearActions();
            RiftGame.getInstance().gameScreen.levelGroup.clearActions();
            // rope10 replaces whatever is on track 4, such as a stretched rope9.
            this.animState.setAnimation(4, this.rope10Animation, false);
            this.active = false;
        }
    }

    protected final void initAnimations() {
        // animState shares the game-screen skeleton data, so it can pose the shared skeleton once
        // the actor is detached.
        this.stateData = new AnimationStateData(RiftGame.getInstance().gameScreen.skeletonData);
        this.animState = new AnimationState(this.stateData);
        this.ropeAnimation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation("rope");
        this.duration = this.ropeAnimation.getDuration();
    }

    // After the intro walk the man grins ("evil") and settles back into "hol" 0.2s later; the card
    // that follows detaches him onto the rope.
    public final void scheduleDelayedReset() {
        Timer.schedule(new RopeEvilTask(this), 0.2F);
    }

    @Override
    protected void positionChanged() {
        if (!this.detached) {
            // The hang bone sits 50 scaled units below the man bone, which is 100 units at scale
            // 2.
            this.manBone.setX(this.getX());
            this.manBone.setY(this.getY());
            this.hangBone.setX(this.getX());
            this.hangBone.setY(this.getY() - 50.0F * GameConfig.getScale());
            this.skeleton.updateWorldTransform();
        } else {
            RiftGame.getInstance().gameScreen.manBone.setX(this.getX());
            RiftGame.getInstance().gameScreen.manBone.setY(this.getY());
            // Moving the bone data as well keeps the position when the skeleton is reset to its
            // setup pose.
            RiftGame.getInstance().gameScreen.manBoneData.setPosition(this.getX(), this.getY());
            // World transforms are refreshed before handBone's world Y is read, so the segment
            // search uses this frame's position.
            RiftGame.getInstance().gameScreen.skeleton.updateWorldTransform();
            float midX = -1.0F;
            // Segments are tried in the order one, two, three, and the first that contains the
            // hand's height sets midX.
            if (isInSegment(this.segmentsOne, RiftGame.getInstance().gameScreen.handBone.getWorldY())) {
                midX = findMidpoint(this.segmentsOne, RiftGame.getInstance().gameScreen.handBone.getWorldY());
            } else if (isInSegment(this.segmentsTwo, RiftGame.getInstance().gameScreen.handBone.getWorldY())) {
                midX = findMidpoint(this.segmentsTwo, RiftGame.getInstance().gameScreen.handBone.getWorldY());
            } else if (isInSegment(this.segmentsThree, RiftGame.getInstance().gameScreen.handBone.getWorldY())) {
                midX = findMidpoint(this.segmentsThree, RiftGame.getInstance().gameScreen.handBone.getWorldY());
            }

            // midX stays -1 when no segment or bone pair brackets the hand, and the man bone is
            // then left at getX.
            if (midX > 0.0F) {
                // With getX 100, handBone getWorldX() 60 and midX 50, the offset is 10, so manBone goes to 90.
                float offset = RiftGame.getInstance().gameScreen.handBone.getWorldX() - midX;
                RiftGame.getInstance().gameScreen.manBone.setX(this.getX() - offset);
            }
        }

    }

    protected final void buildSegments() {
        // Each list holds a head bone, twelve R_ bones and a fin bone, 14 in all, using R_1 to
        // R_12, R_13 to R_24 and R_25 to R_36 in turn.
        this.segmentsOne = new ArrayList<>();
        this.segmentsTwo = new ArrayList<>();
        this.segmentsThree = new ArrayList<>();
        // Bones are looked up on the game-screen skeleton; isInSegment tolerates a null first or
        // last entry.
        addSegment(this.segmentsOne, "rope_bone");

        for (int i = 1; i < 13; ++i) {
            addSegment(this.segmentsOne, "R_" + i);
        }

        addSegment(this.segmentsOne, "rope_fin");
        addSegment(this.segmentsTwo, "rope_bone_2");

        for (int i = 13; i < 25; ++i) {
            addSegment(this.segmentsTwo, "R_" + i);
        }

        addSegment(this.segmentsTwo, "rope_2_fin");
        addSegment(this.segmentsThree, "rope_bone_3");

        for (int i = 25; i < 37; ++i) {
            addSegment(this.segmentsThree, "R_" + i);
        }

        addSegment(this.segmentsThree, "rope_3_fin");
    }

    protected void beginDrop() {
        // Acts only when active: it clears track 2's rope clip and plays rope9, stretched to 25 s,
        // on track 4.
        if (active) {
            this.releasing = true;
            this.clearActions();
            this.animState.clearTrack(2);
            rope9Animation.setDuration(25.0F);
            animState.setAnimation(4, rope9Animation, false);
            // One baseOffset step down over 1 s, matched by a level tick of the same size; the boy
            // starts its bonus in between.
            this.addAction(Actions.moveBy(0.0F, -baseOffset, 1f));
            duration = 1f;
            ((BoyRopeActor) RiftGame.getInstance().gameScreen.secondaryActor).startBonus();
            RiftGame.getInstance().gameScreen.levelGroup.tick(baseOffset);
            this.ropeTimer.stop();
            this.ropeTimer.clear();
            // finishDrop then runs at 1 s, 2 s, 3 s and so on, one step each time, until onFling
            // stops ropeTimer.
            this.ropeTimer.scheduleTask(this.ropeTask, 1.0F, 1.0F);
            this.ropeTimer.start();
        }
    }

    protected void finishDrop() {
        // Each run adds another 1 s step of baseOffset, ticks the level by the same amount and
        // tells the boy to drop its rope.
        this.addAction(Actions.moveBy(0.0F, -baseOffset, 1f));
        duration = 1f;
        RiftGame.getInstance().gameScreen.levelGroup.tick(baseOffset);
        ((BoyRopeActor) RiftGame.getInstance().gameScreen.secondaryActor).dropRope();
    }
}
