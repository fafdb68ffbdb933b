/*
 * Ends a plain rat's entry run by looping run2 on the base track, whose start the listener turns
 * into the run-off.
 */
package app.goblin;

import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

final class RatRunAction extends RunnableAction {
    RatRunAction(final RatEnemy owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        this.owner.animationState.setAnimation(this.owner.baseTrack, this.owner.run2Anim, true);
    }

    final RatEnemy owner;
}
