package app.goblin;

import app.core.GameConfig;
import com.badlogic.gdx.utils.Timer.Task;
import calbebex.rift.RiftGame;

/**
 * Takes 50 from the money once a second while the rat is held; RatEscapeAction and exit() end
 * this by clearing the timer.
 */
final class RatStunTask extends Task {
    @Override
    public final void run() {
        RiftGame.getInstance().gameScreen.showScoreDeduction(50.0D, RiftGame.getInstance().gameScreen.mainCharacter.getX() - 150.0F * GameConfig.getScale(), RiftGame.getInstance().gameScreen.mainCharacter.getY() + 50.0F * GameConfig.getScale());
    }

    RatStunTask(final RatStunAction owner) {
        this.owner = owner;
    }

    final RatStunAction owner;
}
