/*
 * Runs while the white overlay fully covers the screen: it pauses the level timer and shows the
 * current scenario image. On level 0's first scenario it also detaches the main character's rope
 * and respawns the secondary actor. It then puts a RockGem into the level group at y = -baseHeight
 * + 1.5 times its height, shows the HUD buttons and hides the tap hint.
 */
package game;

import app.core.GameConfig;
import app.core.ScoreTracker;
import app.rope.RopeActor;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import game.screens.GameScreen;
import calbebex.rift.RiftGame;

final class ScenarioRevealAction extends RunnableAction {
    ScenarioRevealAction(LevelScene scene) {
        this.scene = scene;
    }
    final LevelScene scene;

    @Override
    public final void run() {
        ScoreTracker.pauseLevelTimer();
        this.scene.scenarioImages.get(this.scene.scenarioIndex).setVisible(true);
        if (this.scene.level == 0 && this.scene.scenarioIndex == 0) {
            // The casts below require mainCharacter to be a RopeActor and secondaryActor a
            // BoyRopeActor; any other type throws ClassCastException.
            GameScreen gameScreen = RiftGame.getInstance().gameScreen;
            ((RopeActor) gameScreen.mainCharacter).detachRope();
            ((BoyRopeActor) gameScreen.secondaryActor).respawn();
            gameScreen.groundActor = new RockGem();
            gameScreen.groundActor.setPosition(0.0F, -GameConfig.getBaseHeight() + gameScreen.groundActor.getHeight() * 3.0F / 2.0F);
            gameScreen.levelGroup.addActor(gameScreen.groundActor);
            gameScreen.hud.showHudButtons();
            RiftGame.getInstance().gameScreen.hud.hideTapHint();
        }
    }
}
