/*
 * Ends a plain rat's run-off toward x = 500 scaled: marks it finished, clears its tracks and shows
 * a 500 deduction placed 150 scaled left of and 50 above the main character.
 */
package app.goblin;

import app.core.GameConfig;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import calbebex.rift.RiftGame;

final class RatRunOffAction extends RunnableAction {
    RatRunOffAction(final RatAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Keeps the deduction to once per life.
        if (!this.owner.owner.finished) {
            this.owner.owner.finished = true;
            this.owner.owner.animationState.clearTracks();
            RiftGame.getInstance().gameScreen.showScoreDeduction(500.0D, RiftGame.getInstance().gameScreen.mainCharacter.getX() - 150.0F * GameConfig.getScale(), RiftGame.getInstance().gameScreen.mainCharacter.getY() + 50.0F * GameConfig.getScale());
        }
    }

    final RatAnimationListener owner;
}
