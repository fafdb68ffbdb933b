/*
 * Animation listener for the trolley. When a track entry starts, it records a step motion as
 * currentMotion and, with sound on, plays the roll sound for step or bonus motions. When any entry
 * ends, it pauses that sound.
 */
package game;

import com.esotericsoftware.spine.Event;
import spine21.AnimationState.AnimationStateListener;
import calbebex.rift.RiftGame;

final class TrolleyEventListener implements AnimationStateListener {

	final Trolley owner;

	TrolleyEventListener(final Trolley owner) {
		this.owner = owner;
	}

	@Override
	public final void start(int trackIndex) {
		String animationName = owner.animationState.getCurrent(trackIndex).getAnimation().getName();

		if (animationName.equals(owner.motion1Animation) || animationName.equals(owner.motion2Animation)|| animationName.equals(owner.motion3Animation) || animationName.equals(owner.motion4Animation)) {
			owner.currentMotion = animationName;
			if (RiftGame.getInstance().soundOn) {
				owner.rollSound.play();
			}
		}
		if (animationName.equals(owner.bonusMotion.getName())) {
			if (RiftGame.getInstance().soundOn) {
				owner.rollSound.play();
			}
		}
	}

	@Override
	public final void complete(int trackIndex, int loopCount) {
	}

	@Override
	public final void event(Event event) {
	}

	@Override
	public final void end(int trackIndex) {
		// An ending motion pauses the roll, and a queued motion that starts next plays it again.
		owner.rollSound.pause();
	}
}
