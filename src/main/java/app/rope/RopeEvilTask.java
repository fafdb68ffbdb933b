/*
 * Plays the evil clip once on track 0 of the rope, then queues the looping hol clip after it.
 */
package app.rope;

import com.badlogic.gdx.utils.Timer;

final class RopeEvilTask extends Timer.Task {
	final RopeActor rope;

	RopeEvilTask( RopeActor rope) {
	    this.rope = rope;
	}

	@Override
	public void run() {
	    rope.animController.setAnimation( 0, "evil", false);
	    rope.animController.addAnimation( 0, "hol", true, 0);
	}
    }
