/*
 * Each run passes moneyPerSecond to addScore. The field is read when the task runs, so a changed
 * income counts from the next tick.
 */
package game.screens;

import com.badlogic.gdx.utils.Timer.Task;

/**
 * The one-second tick of play: the income per second goes into the money and the lifetime total.
 */
final class IncomeTask extends Task {
    private final GameScreen screen;

    IncomeTask(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final void run() {
        screen.addScore(screen.moneyPerSecond);
    }
}
