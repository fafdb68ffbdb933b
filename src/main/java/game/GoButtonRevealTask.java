/*
 * Timer task behind LevelScene.showGoButton that, 1.5 seconds later, hides and disposes the
 * checkpoint loading indicator and brings back the scene's buttons.
 */
package game;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;

final class GoButtonRevealTask extends Timer.Task {
    GoButtonRevealTask(LevelScene scene) {
        this.scene = scene;
    }
    final LevelScene scene;

    @Override
    public final void run() {
        if (this.scene.checkpointHud != null && this.scene.checkpointHud.isVisible()) {
            this.scene.checkpointHud.setVisible(false);
            this.scene.checkpointHud.dispose();
        }
        // Alpha is set to zero at once so the 0.4 s fade-in starts from transparent; the buttons
        // are re-added because clearChildren in showNextScenario and showCheckpoint removed them.
        this.scene.goButton.addAction(Actions.fadeOut(0.0F));
        this.scene.goButton.setVisible(true);
        this.scene.addActor(this.scene.goButton);
        this.scene.shareButton.setVisible(true);
        this.scene.addActor(this.scene.shareButton);
        this.scene.goButton.addAction(Actions.fadeIn(0.4F));
        // The leaderboard button appears only for checkpoints, whose board id is pendingLevel.
        if (this.scene.checkpointImage != null && this.scene.checkpointImage.isVisible()) {
            this.scene.leaderboardButton.setVisible(true);
            this.scene.addActor(this.scene.leaderboardButton);
        }
    }
}
