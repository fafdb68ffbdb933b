package game;

import com.badlogic.gdx.utils.Timer.Task;

final class LiftResetTask extends Task {
	final SkeletonLift lift;
	LiftResetTask(SkeletonLift skeletonLift) {
		this.lift = skeletonLift;
	}
	
	@Override
	public void run() {
		// Ends the fast-move mode that the listener detects by exact equality with burstSeconds.
		lift.moveDuration = lift.skeletonData.findAnimation(lift.firstMove).getDuration();
	}
}
