package game;

import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import calbebex.rift.RiftGame;

/**
 * Opens the board for pendingLevel, the same id submitScore uses. It does nothing when no game service
 * is present.
 */
final class LeaderboardRunnable extends RunnableAction {
    LeaderboardRunnable(LevelScene scene) {
        this.scene = scene;
    }
    final LevelScene scene;

    @Override
    public final void run() {
        if (RiftGame.getInstance().getGameServices() != null)
            RiftGame.getInstance().getGameServices().showLeaderboard(this.scene.pendingLevel);
    }
}
