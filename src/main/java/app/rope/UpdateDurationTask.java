/*
 * Timer task that resets the scene's move duration to its rope clip's length when it fires.
 */
package app.rope;

import com.badlogic.gdx.utils.Timer;

final class UpdateDurationTask extends Timer.Task {
    final FireManScene rope;

    UpdateDurationTask(FireManScene rope) {
        this.rope = rope;
    }

    @Override
    public final void run() {
        this.rope.duration = this.rope.ropeAnimation.getDuration();
    }
}
