/*
 * A timer task whose only work, when it fires, is to call setupGoblinScene on the screen it was
 * given.
 */
package game.screens;

import com.badlogic.gdx.utils.Timer.Task;

/**
 * Replaces the man that checkNextLevel disposed with the flashlight man.
 */
final class FlashlightManTask extends Task {
    private final GameScreen screen;

    FlashlightManTask(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        screen.setupGoblinScene();
    }
}
