/*
 * Spine-animated rat enemy whose life runs through scene2d actions and animation callbacks.
 * reset() spawns it off to the right and starts a run; RatAnimationListener then drives the lunge,
 * stun and escape of a trolley rat or the run-off of a plain one, and taps counted by
 * RatTouchListener can end it early through exit(). finished is the shared guard, false only
 * between reset() and an exit, escape or run-off; the listener's movement branches, the deduction
 * actions and touches check it. timer carries the stun's once-a-second deductions.
 */
package app.goblin;

import app.audio.SoundEffects;
import app.core.GameConfig;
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
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;
import calbebex.rift.RiftGame;

public final class RatEnemy extends AnimatedActor {
    public TextureAtlas atlas;
    public SkeletonData skeletonData;
    public Skeleton skeleton;
    SkeletonRenderer renderer;
    /**
     * Its flipX doubles as the lunge-or-escape switch RatAnimationListener reads when a jump
     * starts.
     */
    Bone ratBone;
    AnimationState animationState;
    Animation jumpAnim;
    private Animation runAnim;
    Animation run2Anim;
    private Animation deadAnim;
    Animation holdAnim;
    Animation attackAnim;
    Animation attackAnim2;
    int baseTrack;
    int attackTrack;
    /**
     * Taps this life; reset() zeroes it and RatTouchListener compares it with the kind's
     * hitsToKill.
     */
    int touches;
    boolean finished;
    Timer timer;
    /**
     * index * 70, so pooled rats stop 70 units apart: a plain rat with index 2 stops at x = -140.
     */
    private int startOffset;
    RatType kind;
    /**
     * Read once at class load, so GameConfig's scale must be set before the first RatEnemy
     * is created.
     */
    private static final float scale;

    static {
        scale = 0.35F * GameConfig.getScale();
    }

    public RatEnemy(RatType kind, final int index) {
        this.baseTrack = 0;
        // Attack animations go on attackTrack, leaving baseTrack's run or jump in place.
        this.attackTrack = 1;
        this.timer = new Timer();
        this.startOffset = index * 70;
        this.kind = kind;
        this.renderer = new SkeletonRenderer();
        // Each rat loads its own atlas, which dispose() releases.
        this.atlas = new TextureAtlas(Gdx.files.internal("rat/skeleton.atlas"));
        SkeletonJson json = new SkeletonJson(this.atlas);
        json.setScale(scale);
        this.skeletonData = json.readSkeletonData(Gdx.files.internal("rat/skeleton.skel"));
        this.skeleton = new Skeleton(this.skeletonData);
        this.ratBone = this.skeleton.getBone("rat");
        AnimationStateData stateData = new AnimationStateData(this.skeletonData);
        this.animationState = new AnimationState(stateData);
        this.jumpAnim = this.skeletonData.findAnimation("jump");
        this.runAnim = this.skeletonData.findAnimation("run");
        this.run2Anim = this.skeletonData.findAnimation("run2");
        this.deadAnim = this.skeletonData.findAnimation("dead");
        this.holdAnim = this.skeletonData.findAnimation("hol");
        this.attackAnim = this.skeletonData.findAnimation("ataka");
        this.attackAnim2 = this.skeletonData.findAnimation("ataka2");
        this.animationState.addListener(new RatAnimationListener(this));
        this.setBounds(0.0F, 0.0F, this.skeletonData.getWidth() * scale, this.skeletonData.getHeight() * scale);
        this.addListener(new RatTouchListener(this, kind));
        // Starts hidden and finished, so touches and listener branches do nothing until reset().
        this.setPosition(700.0F * GameConfig.getScale(), -50.0F * GameConfig.getScale());
        this.setVisible(false);
        this.finished = true;
    }

    /**
     * Only a live, visible rat exits, so repeated taps or act() calls after the first do nothing.
     */
    final void exit() {
        if (!this.finished && this.isVisible()) {
            // Stopping and clearing timer ends RatStunTask's deductions if the rat was being held.
            this.timer.stop();
            this.timer.clear();
            SoundEffects.playRatDead();
            // Clearing actions cancels any pending lunge, escape or run-off, so their deductions
            // never fire.
            this.clearActions();
            this.animationState.clearTracks();
            this.finished = true;
            // Spins 180° over half a second while dropping to y = -500 scaled over one second;
            // RatExitAction then hides it.
            this.addAction(Actions.sequence(Actions.parallel(Actions.rotateBy(180.0F, 0.5F), Actions.moveTo(this.getX(), -500.0F * GameConfig.getScale(), 1.0F)), new RatExitAction(this)));
        }

    }

    @Override
    public final void reset() {
        // Clears the 180° spin left over from exit().
        this.setRotation(0.0F);
        // While play is paused or finished, a card shows or input is locked, the rat stays
        // hidden and its wave has one rat fewer.
        if (!RiftGame.getInstance().gameScreen.state.isPaused() && !RiftGame.getInstance().gameScreen.levelSelector.isVisible() && !RiftGame.getInstance().gameScreen.state.isFinished() && !RiftGame.getInstance().gameScreen.inputLocked) {
            SoundEffects.playRat();
            // Trolley rats enter from x = 800 scaled, plain rats from x = 500 scaled.
            this.setPosition(800.0F * GameConfig.getScale(), GameConfig.getScale() * -50.0F);
            if (this.kind.equals(RatType.rat)) {
                this.setPosition(500.0F * GameConfig.getScale(), GameConfig.getScale() * -50.0F);
            }

            this.skeleton.setBonesToSetupPose();
            this.setVisible(true);
            this.clearActions();
            this.touches = 0;
            this.finished = false;
            // Paired with RatStunAction's ratBone.setFlipX(true), so a fresh life starts in
            // RatAnimationListener's lunging jump branch.
            this.ratBone.setFlipX(false);
            if (this.kind.equals(RatType.trolley_rat)) {
                this.animationState.setAnimation(this.baseTrack, this.runAnim, false);
                // Runs once toward 300 scaled minus the offset over the run's length; the jump
                // queued behind run then starts the lunge.
                this.addAction(Actions.moveTo(300.0F * GameConfig.getScale() - (float) this.startOffset, this.getY(), this.runAnim.getDuration()));
                this.animationState.addAnimation(this.baseTrack, this.jumpAnim, false, 0.0F);
            }

            if (this.kind.equals(RatType.rat)) {
                this.animationState.setAnimation(this.baseTrack, this.runAnim, true);
                // Loops run for twice its length while moving to x = -startOffset, then
                // RatRunAction switches to run2, which the listener turns into the run-off.
                this.addAction(Actions.sequence(Actions.moveTo((float) (-this.startOffset), this.getY(), this.runAnim.getDuration() * 2.0F), new RatRunAction(this)));
            }

        }
    }

    @Override
    public final void act(final float delta) {
        // Actions move the actor before the skeleton is posed, and update() may fire listener
        // callbacks that add new actions for later frames.
        super.act(delta);
        this.animationState.apply(this.skeleton);
        this.animationState.update(delta);
        this.skeleton.updateWorldTransform();
        // A visible card alone also triggers this. exit() ignores rats already finished or hidden.
        if (!this.finished && RiftGame.getInstance().gameScreen.state.isPaused() || RiftGame.getInstance().gameScreen.levelSelector.isVisible()) {
            this.exit();
        }

    }

    @Override
    public final void pause() {
        // Only a held rat's stun timer pauses; actions and animations aren't touched here.
        if (!this.finished && this.isVisible()) {
            this.timer.stop();
        }

    }

    @Override
    public final void resume() {
        if (!this.finished && this.isVisible()) {
            this.timer.start();
        }

    }

    @Override
    public final void dispose() {
        this.atlas.dispose();
        this.timer.stop();
        this.remove();
    }

    @Override
    public final void draw(final Batch batch, final float parentAlpha) {
        // The cast requires the stage to draw with a PolygonSpriteBatch; hidden rats are skipped
        // by their Group, not here.
        this.renderer.draw((PolygonSpriteBatch) batch, this.skeleton);
    }

    @Override
    public final void positionChanged() {
        this.skeleton.setPosition(this.getX(), this.getY());
        // Actor rotation reaches the bone only here, offset by 90°; exit()'s spin shows because
        // its parallel moveTo calls this every frame.
        this.ratBone.setRotation(this.getRotation() + 90.0F);
        this.skeleton.updateWorldTransform();
    }
}
