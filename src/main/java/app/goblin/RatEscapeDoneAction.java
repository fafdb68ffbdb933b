package app.goblin;

import app.core.GameConfig;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import calbebex.rift.RiftGame;

/**
 * Escape finished: the rat is marked finished and hidden, then 500 is taken from the money.
 */
final class RatEscapeDoneAction extends RunnableAction {
    RatEscapeDoneAction(final RatEscapeAction owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A rat already marked finished skips this, so hiding and the deduction happen once per
        // life.
        if (!this.owner.owner.owner.finished) {
            this.owner.owner.owner.finished = true;
            this.owner.owner.owner.setVisible(false);
            this.owner.owner.owner.animationState.clearTracks();
            RiftGame.getInstance().gameScreen.showScoreDeduction(500.0D, RiftGame.getInstance().gameScreen.mainCharacter.getX() - 150.0F * GameConfig.getScale(), RiftGame.getInstance().gameScreen.mainCharacter.getY() + 50.0F * GameConfig.getScale());
        }
    }

    final RatEscapeAction owner;
}
