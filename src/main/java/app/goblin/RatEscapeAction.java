package app.goblin;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import app.core.GameConfig;

/**
 * Runs after the escape jump: ends the stun's deductions, then loops run2 off to x = 800 scaled
 * over two seconds.
 */
final class RatEscapeAction extends RunnableAction {
    RatEscapeAction(final RatAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Stopping and clearing before the run keeps any further RatStunTask from firing.
        this.owner.owner.timer.stop();
        this.owner.owner.timer.clear();
        this.owner.owner.animationState.setAnimation(this.owner.owner.baseTrack, this.owner.owner.run2Anim, true);
        this.owner.owner.addAction(Actions.sequence(Actions.moveTo(800.0F * GameConfig.getScale(), this.owner.owner.getY(), 2.0F), new RatEscapeDoneAction(this)));
    }

    final RatAnimationListener owner;
}
