/*
 * Timer task that, when it fires, starts a drop on its listener's owner by calling beginDrop.
 */
package app.rope;

import com.badlogic.gdx.utils.Timer;

final class RestartRopeTask extends Timer.Task {
    final FireRopeListener listener;

    RestartRopeTask(FireRopeListener ropeListener) {
        this.listener = ropeListener;
    }

    @Override
    public final void run() {
        this.listener.owner.beginDrop();
    }
}
