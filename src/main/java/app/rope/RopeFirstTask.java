package app.rope;

import com.badlogic.gdx.utils.Timer;

/**
 * Timer task that hands its run to rope.playRandomRopeClip, as idleTask does.
 */
final class RopeFirstTask extends Timer.Task {
	final RopeActor rope;

	RopeFirstTask( RopeActor rope) {
	    this.rope = rope;
	}

	@Override
	public void run() {
	    rope.playRandomRopeClip();
	}
    }
