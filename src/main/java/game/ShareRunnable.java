/*
 * Tap action of the share button; it does nothing without a sharing service. For a checkpoint it
 * shares checkpoints/level.jpg: by the time the button shows, loadLevel has already incremented
 * level, so this is the image showCheckpoint loaded as level + 1. Otherwise it shares the current
 * scenario picture, whose file number is scenarioIndex + 1.
 */
package game;

import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import calbebex.rift.RiftGame;

final class ShareRunnable extends RunnableAction {
    ShareRunnable(LevelScene scene) {
        this.scene = scene;
    }
    final LevelScene scene;

    @Override
    public final void run() {
        if (RiftGame.getInstance().sharing == null)
            return;
        if (this.scene.checkpointImage != null && this.scene.checkpointImage.isVisible()) {
            RiftGame.getInstance().sharing.shareImage("images/checkpoints/" + this.scene.level + ".jpg");
            return;
        }
        RiftGame.getInstance().sharing.shareImage("images/scenario/" + this.scene.level + "_" + (this.scene.scenarioIndex + 1) + ".jpg");
    }
}
