/*
 * A timer task that keeps no state of its own and, when it fires, calls the static
 * BoyRopeActor.showHelmet.
 */
package game.screens;

import com.badlogic.gdx.utils.Timer.Task;

import game.BoyRopeActor;

/**
 * Puts the helmet on the boy, as setupLevel restores it at cutscene 4.
 */
final class HelmetTask extends Task {
    HelmetTask(GameScreen screen) {
    }

    @Override
    public final void run() {
        BoyRopeActor.showHelmet();
    }
}
