/*
 * Timer task that calls finishDrop on its rope actor when run.
 */
package app.rope;

import com.badlogic.gdx.utils.Timer;

final class RopeRestartTask extends Timer.Task {
	final RopeActor rope;

	RopeRestartTask( RopeActor rope) {
	    this.rope = rope;
	}

	@Override
	public void run() {
	    rope.finishDrop();
	}
    }
