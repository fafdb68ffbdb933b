/*
 * Drives a Spine skeleton loaded from man_in_lift. Track 0 loops hol, an idle timer plays a random
 * one-shot animation on the action track every few seconds, and playGold overlays gold on its own
 * track. showBonus and raiseBonus stop the idle timer and play the shared bonus_man_1 animation
 * with a rewritten duration. The listener nudges the anchor actor when bonus_man_1 or bonus_man_2
 * starts and restarts the idle timer when bonus_man_2 ends. Each act advances the anchor and the
 * animation state, then pushes the actor position plus the anchor offset into man_bone.
 */
package app.rope;

import app.core.GameConfig;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.BoneData;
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
import calbebex.rift.RiftGame;

public final class LiftActor extends AnimatedActor {
    final String holAnimationName = "hol";
    final String breathAnimationName = "breath";
    final String noseAnimationName = "nose";
    final String singAnimationName = "sing";
    final String upAnimationName = "up";
    final String goldAnimationName = "gold";
    final String bonusMan1AnimationName = "bonus_man_1";
    final String bonusMan2AnimationName = "bonus_man_2";
    final String sitAnimationName = "sit";
    /**
     * The loader applies this scale once at load time, so bone positions and attachments come out
     * at 0.41 of the game scale.
     */
    final float skeletonScale = GameConfig.getScale() * 0.41f;
    /**
     * Only these four names are picked by the idle task; hol and gold are played elsewhere on
     * their own tracks.
     */
    String[] idleAnimations = {this.breathAnimationName, this.noseAnimationName, this.singAnimationName, this.upAnimationName};
    /**
     * Separate tracks let the looping hol, the idle or bonus animation and gold run together, with
     * higher tracks applied over lower ones.
     */
    int holTrack = 0;
    int actionTrack = 1;
    int goldTrack = 2;
    private final TextureAtlas atlas;
    final SkeletonData skeletonData;
    private final Skeleton skeleton;
    Timer idleTimer = new Timer();
    private final Bone bodyBone;
    private final Bone backpackBone;
    public BoneData bodyBoneData;
    /**
     * Never added to the stage. act calls its act directly so its moveBy actions run, and
     * positionChanged reads its X as a vertical offset for man_bone.
     */
    Actor anchor;
    AnimationState animState;
    /**
     * This is the same Animation object held by skeletonData, so setDuration in showBonus and
     * raiseBonus changes it for every later play of bonus_man_1.
     */
    Animation bonusManAnimation;
    Timer.Task idleTask;

    public LiftActor() {
        this.skeletonRenderer = new SkeletonRenderer();
        this.atlas = new TextureAtlas(Gdx.files.internal("man_in_lift/skeleton.atlas"));
        SkeletonJson loader = new SkeletonJson(this.atlas);
        loader.setScale(this.skeletonScale);
        this.skeletonData = loader.readSkeletonData(Gdx.files.internal("man_in_lift/skeleton.skel"));
        this.skeleton = new Skeleton(this.skeletonData);
        this.bodyBone = this.skeleton.getBone("man_bone");
        this.backpackBone = this.skeleton.getBone("backpack");
        this.bodyBoneData = this.skeletonData.findBone("man_bone");
        this.anchor = new Actor();
        // A zero X scale collapses rope_bone, and what hangs from it, to zero width.
        this.skeleton.getBone("rope_bone").setScaleX(0.0f);
        this.bodyBone.setFlipX(true);
        this.animState = new AnimationState(new AnimationStateData(this.skeletonData));
        this.animState.setAnimation(this.holTrack, "hol", true);
        this.bonusManAnimation = this.skeletonData.findAnimation("bonus_man_1");
        // Each callback reads the track's current entry by name, so these checks fire for
        // whichever track plays that animation, not only the action track.
        this.animState.addListener(new AnimationStateListener() {
            @Override
            public final void event(Event event) {
            }

            @Override
            public final void start(int trackIndex) {
                if (LiftActor.this.animState.getCurrent(trackIndex).getAnimation().getName().equals("bonus_man_1")) {
                    // bonus_man_1 shifts the anchor by +20 scaled units over 0.2 s and bonus_man_2
                    // shifts it back by the same amount, so after a full showBonus the body is
                    // back at its base height.
                    LiftActor.this.anchor.addAction(Actions.moveBy(20.0f * GameConfig.getScale(), 0.0f, 0.2f));
                }
                if (LiftActor.this.animState.getCurrent(trackIndex).getAnimation().getName().equals("bonus_man_2")) {
                    LiftActor.this.anchor.addAction(Actions.moveBy((-20.0f) * GameConfig.getScale(), 0.0f, 0.2f));
                }
            }

            @Override
            public final void complete(int trackIndex, int loopCount) {
            }

            @Override
            public final void end(int trackIndex) {
                if (LiftActor.this.animState.getCurrent(trackIndex).getAnimation().getName().equals("bonus_man_2")) {
                    // showBonus and raiseBonus cleared the idle timer. Its task is scheduled again
                    // here with a first delay and an interval of 1 to 3 s each, so idle play
                    // resumes only after bonus_man_2 ends.
                    LiftActor.this.idleTimer.scheduleTask(LiftActor.this.idleTask, LiftActor.this.randomDelay(), LiftActor.this.randomDelay());
                    LiftActor.this.idleTimer.start();
                }
            }
        });
        // The game screen holds a single backpack bone reference; whichever of this or MineActor
        // is constructed last owns it.
        RiftGame.getInstance().gameScreen.backpackBone = this.backpackBone;
        this.idleTask = new Timer.Task() {
            @Override
            public final void run() {
                LiftActor.this.idleTimer.stop();
                // Picks one idle name at random and plays it once on the action track, replacing
                // whatever that track held.
                String animationName = LiftActor.this.idleAnimations[LiftActor.this.random.nextInt(LiftActor.this.idleAnimations.length)];
                LiftActor.this.animState.setAnimation(LiftActor.this.actionTrack, animationName, false);
                float duration;
                // sing is queued a second time, so it plays twice and the wait doubles: a 1.5 s
                // sing waits 3 s plus the random delay.
                if (animationName.equals("sing")) {
                    LiftActor.this.animState.addAnimation(LiftActor.this.actionTrack, "sing", false, 0.0f);
                    duration = LiftActor.this.skeletonData.findAnimation(animationName).getDuration() * 2.0f;
                } else {
                    duration = LiftActor.this.skeletonData.findAnimation(animationName).getDuration();
                }
                // The old schedule is dropped so the next pick waits for this animation to finish.
                // With a 2 s breath and a random delay of 2, the next pick comes 4 s from now.
                LiftActor.this.idleTimer.clear();
                LiftActor.this.idleTimer.scheduleTask(LiftActor.this.idleTask, duration + LiftActor.this.randomDelay(), LiftActor.this.randomDelay());
                LiftActor.this.idleTimer.start();
            }
        };
        // The first idle animation plays 3 s after construction.
        this.idleTimer.scheduleTask(this.idleTask, 3.0f, 3.0f);
        this.idleTimer.start();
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
        this.anchor.act(delta);
        // The skeleton is posed from the state as it stood before this frame's update.
        // positionChanged then overwrites man_bone's position and recomputes world transforms.
        this.animState.apply(this.skeleton);
        this.animState.update(delta);
        positionChanged();
    }

    @Override
    public final void playGold() {
        // gold sits on the highest track, so while it runs it is applied over hol and the idle or
        // bonus animation.
        this.animState.setAnimation(this.goldTrack, "gold", false);
    }

    @Override
    public final void onDragStart() {
    }

    @Override
    public final boolean isInteractive() {
        return false;
    }

    @Override
    public final void dispose() {
        this.idleTimer.stop();
        this.idleTimer.clear();
        this.atlas.dispose();
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        // The stage batch must be a PolygonSpriteBatch or the cast throws. Children of this group
        // are not drawn, because super.draw is not called.
        this.skeletonRenderer.draw((PolygonSpriteBatch) batch, this.skeleton);
    }

    public final void showBonus() {
        // Clearing the action track stops any idle animation. Stopping and clearing the idle timer
        // keeps the idle task from overwriting the bonus sequence.
        this.animState.clearTrack(this.actionTrack);
        this.idleTimer.stop();
        this.idleTimer.clear();
        // showBonus passes burstSeconds to the shared bonus_man_1 object, while raiseBonus passes
        // five times that.
        this.bonusManAnimation.setDuration(GameConfig.burstSeconds);
        this.animState.setAnimation(this.actionTrack, this.bonusManAnimation, false);
        // Queued to follow bonus_man_1. Its start moves the anchor back and its end restarts the
        // idle timer.
        this.animState.addAnimation(this.actionTrack, "bonus_man_2", false, 0.0f);
    }

    @Override
    public final Vector2 getPosition() {
        return new Vector2(getX(), getY());
    }

    @Override
    public final int getRightBound() {
        // The range runs from the actor's height up to base height minus that height. With base
        // height 1080 and an actor 100 high, it is 100 to 980.
        return (int) (GameConfig.getBaseHeight() - getHeight());
    }

    @Override
    public final int getLeftBound() {
        return (int) getHeight();
    }

    @Override
    public final float getMoveDuration() {
        return 0.0f;
    }

    @Override
    public final void onDragEnd() {
    }

    public final void raiseBonus() {
        this.animState.clearTrack(this.actionTrack);
        this.idleTimer.stop();
        this.idleTimer.clear();
        this.bonusManAnimation.setDuration(GameConfig.burstSeconds * 5.0f);
        // No bonus_man_2 is queued, so the anchor keeps its offset. The idle timer stays stopped
        // until playBonusMan2 runs and that animation ends. With burstSeconds of 2, bonus_man_1 is
        // stretched to 10 s.
        this.animState.setAnimation(this.actionTrack, this.bonusManAnimation, false);
    }

    @Override
    public final void onTap() {
    }

    @Override
    public final void onFling() {
    }

    public final void playBonusMan2() {
        // Replacing the action track fires the start callback that moves the anchor back. The idle
        // timer restarts once this bonus_man_2 ends.
        this.animState.setAnimation(this.actionTrack, "bonus_man_2", false);
    }

    @Override
    protected final void positionChanged() {
        this.bodyBone.setX(getX());
        // The anchor's X is added to Y, so the bonus moves shift the body vertically by 20 scaled
        // units, not sideways.
        this.bodyBone.setY(getY() + this.anchor.getX());
        this.skeleton.updateWorldTransform();
    }
}
