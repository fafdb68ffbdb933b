package app.rope;

import com.badlogic.gdx.utils.Timer.Task;

/**
 * Starts the host scene's drop 0.1 seconds after RopeListener schedules it.
 */
final class ReleaseTask extends Task {
    final RopeListener host;

    ReleaseTask(RopeListener ropeListener) {
        host = ropeListener;
    }

    @Override
    public final void run() {
        host.host.beginDrop();
    }
}
