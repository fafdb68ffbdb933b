/*
 * Timer task that GoButtonListener schedules 1.5 seconds after Go is pressed on the first scenario
 * of level 3; it adds a RateDialog to the game screen's UI stage.
 */
package game;

import app.ui.RateDialog;
import com.badlogic.gdx.utils.Timer;
import calbebex.rift.RiftGame;

final class DelayedPopupTask extends Timer.Task {
    DelayedPopupTask(LevelScene scene) {
        this.scene = scene;
    }
    final LevelScene scene;

    @Override
    public final void run() {
        RiftGame.getInstance().gameScreen.uiStage.addActor(new RateDialog());
    }
}
