/*
 * Ends the lunge: flips the bone so the next jump escapes, loops hold, and runs RatStunTask at
 * once and then every second on the rat's timer.
 */
package app.goblin;

import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

final class RatStunAction extends RunnableAction {
    RatStunAction(final RatAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.owner.ratBone.setFlipX(true);
        this.owner.owner.animationState.setAnimation(this.owner.owner.baseTrack, this.owner.owner.holdAnim, true);
        this.owner.owner.timer.scheduleTask(new RatStunTask(this), 0.0F, 1.0F);
        this.owner.owner.timer.start();
    }

    final RatAnimationListener owner;
}
