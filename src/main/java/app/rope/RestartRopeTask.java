package app.rope;

import com.badlogic.gdx.utils.Timer;

final class RestartRopeTask extends Timer.Task {
    final FireRopeListener owner;

    RestartRopeTask(FireRopeListener ropeListener) {
        this.owner = ropeListener;
    }

    @Override
    public final void run() {
        // Runs 0.1s after the callback; beginDrop acts only if the owner is still active.
        this.owner.owner.beginDrop();
    }
}
