/*
 * A timer task that, when it fires, calls start on the HUD's enemy spawner; it holds only the
 * screen.
 */
package game.screens;

import com.badlogic.gdx.utils.Timer.Task;

/**
 * Restarts the bat spawner that checkNextLevel stopped for the card.
 */
final class ShowCritterTask extends Task {
    private final GameScreen screen;

    ShowCritterTask(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        screen.hud.enemySpawner.start();
    }
}
