/*
 * Drives a FireManScene's rope sequence from its animation callbacks. start and end look at which
 * clip is on the track. They then move the owner and the level, schedule timer tasks and set the
 * owner's flags directly. The owner's active flag tells the two cycles apart. complete and event
 * do nothing.
 */
package app.rope;

import com.esotericsoftware.spine.Event;
import spine21.AnimationState.AnimationStateListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;

import app.audio.SoundEffects;
import app.core.GameConfig;
import calbebex.rift.RiftGame;

/**
 * Callbacks from the owner's animState. They keep `held`, `ropeStarted`, `releasing` and
 * `duration` in step with the rope clips.
 */
final class FireRopeListener implements AnimationStateListener {
    final FireManScene owner;

    FireRopeListener(FireManScene fireManScene) {
        this.owner = fireManScene;
    }

    @Override
    public final void start(int trackIndex) {
        // For "rope" while inactive, the owner moves down by boxWidth * scale over the clip's
        // length, and the world shifts by the same amount.
        if (this.owner.animState.getCurrent(trackIndex).getAnimation().getName().equals("rope")) {
            // Returning here also skips the rope9 check below, so a rope start while active
            // changes nothing.
            if (this.owner.active) {
                return;
            }

            SoundEffects.playRopeDown();
            this.owner.addAction(Actions.moveBy(0.0F, -GameConfig.getStepDistance() * RiftGame.getInstance().scale, this.owner.ropeAnimation.getDuration(), Interpolation.swingOut));
            // The level is ticked by the same distance the owner moves down, for example 80 when
            // the step distance is 40 and the scale is 2.
            RiftGame.getInstance().gameScreen.levelGroup.tick(GameConfig.getStepDistance() * RiftGame.getInstance().scale);
            this.owner.held = true;
            if (RiftGame.getInstance().gameScreen.secondaryActor != null && RiftGame.getInstance().gameScreen.secondaryActor.hasParent()) {
                // Only runs when boyRope exists and is on stage.
                Timer.schedule(new ResetRopeTask(this), 0.08F);
            }
        }

        // The rope clip is matched by name, but rope9 and rope10 are matched by being the owner's
        // own animation objects.
        if (this.owner.animState.getCurrent(trackIndex).getAnimation().equals(this.owner.rope9Animation)) {
            this.owner.animState.clearTrack(1);
            this.owner.animState.clearTrack(2);
            // held stays set until rope9 ends, and both branches below clear it.
            this.owner.held = true;
        }

    }

    @Override
    public final void complete(int trackIndex, int loopCount) {
    }

    @Override
    public final void event(Event event) {
    }

    @Override
    public final void end(int trackIndex) {
        if (this.owner.animState.getCurrent(trackIndex).getAnimation().getName().equals("rope")) {
            // The `releasing` guard means only one beginDrop is scheduled per release.
            if (this.owner.active && !this.owner.releasing) {
                this.owner.releasing = true;
                Timer.schedule(new RestartRopeTask(this), 0.1F);
            }

            this.owner.held = false;
            // Reset so the next onDragStart plays "rope" again.
            this.owner.ropeStarted = false;
        } else {
            if (this.owner.animState.getCurrent(trackIndex).getAnimation().equals(this.owner.rope9Animation)) {
                if (this.owner.active) {
                    // The owner, and the secondary actor when it is on stage, move down by 20
                    // times the scale over rope10's length. The level ticks by the same amount,
                    // for example 40 at scale 2.
                    this.owner.addAction(Actions.moveBy(0.0F, GameConfig.getScale() * -20.0F, this.owner.rope10Animation.getDuration(), Interpolation.swingOut));
                    RiftGame.getInstance().gameScreen.levelGroup.tick(20.0F * GameConfig.getScale());
                    if (RiftGame.getInstance().gameScreen.secondaryActor != null && RiftGame.getInstance().gameScreen.secondaryActor.hasParent()) {
                        RiftGame.getInstance().gameScreen.secondaryActor.addAction(Actions.moveBy(0.0F, GameConfig.getScale() * -20.0F, this.owner.rope10Animation.getDuration(), Interpolation.swingOut));
                    }

                    this.owner.held = false;

                    // Returning here skips the rope10 check below for this callback.
                    return;
                } else {
                    this.owner.held = false;
                    // duration goes back to the rope clip's length before onDragStart runs from
                    // inside this callback.
                    this.owner.duration = this.owner.ropeAnimation.getDuration();
                    this.owner.onDragStart();
                }
            }

            if (this.owner.animState.getCurrent(trackIndex).getAnimation().equals(this.owner.rope10Animation)) {
                this.owner.duration = this.owner.ropeAnimation.getDuration();
                // rope10 ends the cycle: duration goes back to the rope clip's length.
                this.owner.active = false;
            }

        }
    }
}
