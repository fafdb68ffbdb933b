package app.goblin;

import app.core.Globals;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import calbebex.rift.RiftGame;

/**
 * Escape finished: the rat is marked finished and hidden, then moveCamera runs with 500.
 */
final class RatEscapeDoneAction extends RunnableAction {
    RatEscapeDoneAction(final RatEscapeAction owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // A rat already marked finished skips this, so hiding and the camera call happen once per
        // life.
        if (!this.owner.owner.owner.finished) {
            this.owner.owner.owner.finished = true;
            this.owner.owner.owner.setVisible(false);
            this.owner.owner.owner.animationState.a();
            RiftGame.getInstance().gameScreen.moveCamera(500.0D, RiftGame.getInstance().gameScreen.camera.getLeft() - 150.0F * Globals.GameConfig.getScale(), RiftGame.getInstance().gameScreen.camera.getRight() + 50.0F * Globals.GameConfig.getScale());
        }
    }

    final RatEscapeAction owner;
}
