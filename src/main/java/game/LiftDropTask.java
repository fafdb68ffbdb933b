package game;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer.Task;
import calbebex.rift.RiftGame;

final class LiftDropTask extends Task {
	final SkeletonLift lift;
	LiftDropTask(SkeletonLift lift) {
		this.lift = lift;
	}
	
	@Override
	public void run() {
		// One repeated drop step, the same as the first step in onTap(): next move, fall of
		// dropDistance, and an equal scroll.
		lift.animationState.setAnimation(0, lift.nextMove(), false);
		lift.addAction(Actions.moveBy(0f, -SkeletonLift.dropDistance, lift.moveAnimation.getDuration()));
		lift.moveDuration = lift.moveAnimation.getDuration();
		RiftGame.getInstance().gameScreen.levelGroup.tick(SkeletonLift.dropDistance);
	}
}
