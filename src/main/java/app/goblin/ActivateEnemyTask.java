/*
 * Timer task that resets the pooled enemy at index in its spawner when it fires; spawnWave
 * schedules one per beetle in a wave.
 */
package app.goblin;

import com.badlogic.gdx.utils.Timer.Task;

final class ActivateEnemyTask extends Task {
    final EnemySpawner owner;
    final int index;

    ActivateEnemyTask(final EnemySpawner owner, final int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        this.owner.enemies.get(this.index).reset();
    }
}
