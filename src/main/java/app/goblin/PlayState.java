/*
 * Reads both answers live from the single game screen: the pause state from its input lock, and
 * the end state from whether any HUD child is an EndScreen. Nothing is cached, so each call shows
 * the screen's state at that moment.
 */
package app.goblin;

import com.badlogic.gdx.scenes.scene2d.Actor;

import app.ui.EndScreen;
import calbebex.rift.RiftGame;

/**
 * Whether play is held or over, as the enemies see it: paused while the pause overlay holds the
 * game, finished once the end screen is up. Enemies neither respawn nor stay while either holds.
 */
public final class PlayState {

    public boolean isPaused() {
        return RiftGame.getInstance().gameScreen.inputLocked;
    }

    public boolean isFinished() {
        for (Actor actor : RiftGame.getInstance().gameScreen.hud.getChildren()) {
            if (actor instanceof EndScreen) {
                return true;
            }
        }
        return false;
    }
}
