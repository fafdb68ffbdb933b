/*
 * Timer task that starts a wave through spawnWave; the group-only EnemySpawner constructor uses it
 * for the first wave.
 */
package app.goblin;

import com.badlogic.gdx.utils.Timer.Task;

final class InitialWaveTask extends Task {
    final EnemySpawner owner;

    InitialWaveTask(final EnemySpawner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        EnemySpawner.spawnWave(this.owner);
    }
}
