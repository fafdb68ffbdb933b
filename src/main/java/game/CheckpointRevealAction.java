/*
 * Queued by showCheckpoint between the overlay's fade-in and fade-out, it shows the checkpoint
 * image and its loading indicator while the white overlay covers them.
 */
package game;

import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

final class CheckpointRevealAction extends RunnableAction {
    CheckpointRevealAction(LevelScene scene) {
        this.scene = scene;
    }
    final LevelScene scene;

    @Override
    public final void run() {
        this.scene.checkpointImage.setVisible(true);
        this.scene.checkpointHud.setVisible(true);
    }
}
