/*
 * Timer task that resets the rope's duration to its rope clip length.
 */
package app.rope;

import com.badlogic.gdx.utils.Timer;

final class RopeTimerTask extends Timer.Task {
	final RopeActor rope;

	RopeTimerTask( RopeActor rope) {
	    this.rope = rope;
	}

	@Override
	public void run() {
	    rope.duration = rope.ropeAnimation.getDuration();
	}
    }
