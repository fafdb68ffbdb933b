package app.rope;

import com.b.a.p;
import com.b.a.w;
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
final class FireRopeListener implements p {
    final FireManScene owner;

    FireRopeListener(FireManScene fireManScene) {
        this.owner = fireManScene;
    }

    @Override
    public final void a(int trackIndex) {
        // For "rope" while inactive, the owner moves down by boxWidth * scale over the clip's
        // length, and the world shifts by the same amount.
        if (this.owner.animState.b(trackIndex).a().b().equals("rope")) {
            if (this.owner.active) {
                return;
            }

            SoundEffects.playRopeDown();
            this.owner.addAction(Actions.moveBy(0.0F, -GameConfig.getBoxWidth() * RiftGame.getInstance().scale, this.owner.ropeAnimation.a(), Interpolation.swingOut));
            RiftGame.getInstance().gameScreen.levelGroup.tick(GameConfig.getBoxWidth() * RiftGame.getInstance().scale);
            this.owner.held = true;
            if (RiftGame.getInstance().gameScreen.secondaryActor != null && RiftGame.getInstance().gameScreen.secondaryActor.hasParent()) {
                // Only runs when boyRope exists and is on stage.
                Timer.schedule(new ResetRopeTask(this), 0.08F);
            }
        }

        if (this.owner.animState.b(trackIndex).a().equals(this.owner.rope9Animation)) {
            this.owner.animState.a(1);
            this.owner.animState.a(2);
            this.owner.held = true;
        }

    }

    @Override
    public final void a(int trackIndex, int loopCount) {
    }

    @Override
    public final void a(w event) {
    }

    @Override
    public final void b(int trackIndex) {
        if (this.owner.animState.b(trackIndex).a().b().equals("rope")) {
            // The `releasing` guard means only one beginDrop is scheduled per release.
            if (this.owner.active && !this.owner.releasing) {
                this.owner.releasing = true;
                Timer.schedule(new RestartRopeTask(this), 0.1F);
            }

            this.owner.held = false;
            // Reset so the next onDragStart plays "rope" again.
            this.owner.ropeStarted = false;
        } else {
            if (this.owner.animState.b(trackIndex).a().equals(this.owner.rope9Animation)) {
                if (this.owner.active) {
                    this.owner.addAction(Actions.moveBy(0.0F, GameConfig.getScale() * -20.0F, this.owner.rope10Animation.a(), Interpolation.swingOut));
                    RiftGame.getInstance().gameScreen.levelGroup.tick(20.0F * GameConfig.getScale());
                    if (RiftGame.getInstance().gameScreen.secondaryActor != null && RiftGame.getInstance().gameScreen.secondaryActor.hasParent()) {
                        RiftGame.getInstance().gameScreen.secondaryActor.addAction(Actions.moveBy(0.0F, GameConfig.getScale() * -20.0F, this.owner.rope10Animation.a(), Interpolation.swingOut));
                    }

                    this.owner.held = false;

                    // Returning here skips the rope10 check below for this callback.
                    return;
                } else {
                    this.owner.held = false;
                    this.owner.duration = this.owner.ropeAnimation.a();
                    this.owner.onDragStart();
                }
            }

            if (this.owner.animState.b(trackIndex).a().equals(this.owner.rope10Animation)) {
                this.owner.duration = this.owner.ropeAnimation.a();
                // rope10 ends the cycle: duration goes back to the rope clip's length.
                this.owner.active = false;
            }

        }
    }
}
