/*
 * Timer task that resets the pooled enemy at index when it fires; spawnWave schedules it for bats,
 * goblin_lift and both rat kinds.
 */
package app.goblin;

import com.badlogic.gdx.utils.Timer.Task;

final class ActivateLateEnemyTask extends Task {
    ActivateLateEnemyTask(final EnemySpawner owner, final int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void run() {
        this.owner.enemies.get(this.index).reset();
    }

    final EnemySpawner owner;
    final int index;
}
