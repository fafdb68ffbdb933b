package app.rope;

import com.badlogic.gdx.utils.Timer;

/**
 * Timer task that hands its run to rope.playRandomIdleClip, as blinkTask does.
 */
final class RopeSecondTask extends Timer.Task {
	final RopeActor rope;

	RopeSecondTask( RopeActor rope) {
	    this.rope = rope;
	}

	@Override
	public void run() {
	    rope.playRandomIdleClip();
	}
    }
