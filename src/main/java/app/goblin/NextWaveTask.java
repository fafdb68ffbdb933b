/*
 * Scheduled by spawnWave at the end of each wave, so its run starts the next wave and re-arms the
 * chain.
 */
package app.goblin;

import com.badlogic.gdx.utils.Timer.Task;

final class NextWaveTask extends Task {
    NextWaveTask(final EnemySpawner owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        EnemySpawner.spawnWave(this.owner);
    }

    final EnemySpawner owner;
}
