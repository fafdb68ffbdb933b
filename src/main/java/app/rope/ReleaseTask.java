/*
 * Timer task that, when it fires, starts a drop on the actor held as host by the given rope
 * listener.
 */
package app.rope;

import com.badlogic.gdx.utils.Timer.Task;

final class ReleaseTask extends Task {
    final RopeListener listener;

    ReleaseTask(RopeListener ropeListener) {
        listener = ropeListener;
    }

    @Override
    public final void run() {
        listener.host.beginDrop();
    }
}
