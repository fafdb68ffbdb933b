/*
 * Last step of the checkpoint exit animation. It empties and hides the scene, starts income and
 * resumes device services. It also drops checkpointImage, so GoButtonListener, GoButtonRevealTask
 * and ShareRunnable fall back to their scenario paths.
 */
package game;

import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import calbebex.rift.RiftGame;

final class GoCheckpointDismiss extends RunnableAction {
    GoCheckpointDismiss(GoButtonListener listener) {
        this.listener = listener;
    }
    final GoButtonListener listener;

    @Override
    public final void run() {
        this.listener.scene.clearChildren();
        this.listener.scene.checkpointImage.setVisible(false);
        this.listener.scene.checkpointImage = null;
        RiftGame.getInstance().gameScreen.startIncome();
        this.listener.scene.setVisible(false);
        RiftGame.getInstance().getDeviceServices().resume();
    }
}
