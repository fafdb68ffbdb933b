/*
 * First-wave task for the EnemySpawner built with a before actor; it runs spawnWave, which chains
 * later waves.
 */
package app.goblin;

import com.badlogic.gdx.utils.Timer.Task;

final class WaveTask extends Task {
    WaveTask(final EnemySpawner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        EnemySpawner.spawnWave(this.owner);
    }
    final EnemySpawner owner;
}
