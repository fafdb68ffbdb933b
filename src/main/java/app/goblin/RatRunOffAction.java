package app.goblin;

import app.core.Globals;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import calbebex.rift.RiftGame;

/**
 * Ends a plain rat's life after its run2 return to x = 500 scaled. finished makes touches and
 * exit() ignore it until reset().
 */
final class RatRunOffAction extends RunnableAction {
    RatRunOffAction(final RatAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Keeps the camera call to once per life.
        if (!this.owner.owner.finished) {
            this.owner.owner.finished = true;
            this.owner.owner.animationState.a();
            RiftGame.getInstance().gameScreen.moveCamera(500.0D, RiftGame.getInstance().gameScreen.camera.getLeft() - 150.0F * Globals.GameConfig.getScale(), RiftGame.getInstance().gameScreen.camera.getRight() + 50.0F * Globals.GameConfig.getScale());
        }
    }

    final RatAnimationListener owner;
}
