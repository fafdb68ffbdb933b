package app.goblin;

import app.core.Globals;
import com.badlogic.gdx.utils.Timer.Task;
import calbebex.rift.RiftGame;

/**
 * Calls moveCamera with 50 once a second while the rat is held; RatEscapeAction and exit() end
 * this by clearing the timer.
 */
final class RatStunTask extends Task {
    @Override
    public final void run() {
        RiftGame.getInstance().gameScreen.moveCamera(50.0D, RiftGame.getInstance().gameScreen.camera.getLeft() - 150.0F * Globals.GameConfig.getScale(), RiftGame.getInstance().gameScreen.camera.getRight() + 50.0F * Globals.GameConfig.getScale());
    }

    RatStunTask(final RatStunAction owner) {
        this.owner = owner;
    }

    final RatStunAction owner;
}
