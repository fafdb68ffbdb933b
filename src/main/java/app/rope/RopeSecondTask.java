package app.rope;

import com.badlogic.gdx.utils.Timer;

/**
 * Timer task that hands its run to rope.onSecondDelay.
 */
final class RopeSecondTask extends Timer.Task {
	final RopeActor rope;

	RopeSecondTask( RopeActor rope) {
	    this.rope = rope;
	}

	@Override
	public void run() {
	    rope.onSecondDelay();
	}
    }
