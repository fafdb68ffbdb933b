/*
 * A timer task that hands the scene from the man to the boy. It deactivates the man, parks him
 * above the boy, and starts the boy's rope fall.
 */
package game.screens;

import com.badlogic.gdx.utils.Timer.Task;

import app.core.GameConfig;
import game.BoyRopeActor;

/**
 * Hands the scene to the boy: the man is parked 150 scaled units above him and the boy starts
 * down the rope, as setupLevel restores it from cutscene 2.
 */
final class BoyTakesOverTask extends Task {
    private final GameScreen screen;

    BoyTakesOverTask(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        // The man is switched off before he is moved, so the move is only a placement.
        screen.mainCharacter.setActive(false);
        // The offset scales with the screen; for example, a scale of 2 parks him 300 units above
        // the boy's position.
        screen.mainCharacter.placeAt(screen.secondaryActor.getX(), screen.secondaryActor.getY() + 150 * GameConfig.getScale());
        ((BoyRopeActor) screen.secondaryActor).startRopeFall();
    }
}
