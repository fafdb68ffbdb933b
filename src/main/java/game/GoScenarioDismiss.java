/*
 * Last step of the scenario exit animation: it empties and hides the scene and resumes device
 * services, which GoButtonListener pauses before the ad-removal offer on level 0.
 */
package game;

import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import calbebex.rift.RiftGame;

final class GoScenarioDismiss extends RunnableAction {
    GoScenarioDismiss(GoButtonListener listener) {
        this.listener = listener;
    }
    final GoButtonListener listener;

    @Override
    public final void run() {
        this.listener.scene.clearChildren();
        this.listener.scene.setVisible(false);
        RiftGame.getInstance().getDeviceServices().resume();
    }
}
