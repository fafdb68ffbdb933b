/*
 * Keeps SkeletonLift's moving, currentMove and moveQueued state in step with its four move
 * animations as Spine reports them starting and ending. In normal mode, each move start plays the
 * lift music and adds one step of downward motion and level scroll. During a drop or a burst it
 * only records the move, since those modes move the lift themselves.
 */
package game;

import app.core.GameConfig;
import com.esotericsoftware.spine.Event;
import spine21.AnimationState.AnimationStateListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;
import calbebex.rift.RiftGame;

final class LiftAnimListener implements AnimationStateListener {
	final SkeletonLift lift;
	LiftAnimListener(SkeletonLift skeletonLift) {
		this.lift = skeletonLift;
	}

	@Override
	public void complete(int trackIndex, int loopCount) {
	}

	
	@Override
	public void start(int trackIndex) {
		String name = lift.animationState.getCurrent(trackIndex).getAnimation().getName();
		// During a drop, LiftDropTask moves and scrolls, so only the state is recorded here.
		if(lift.dropping)  {
			lift.moving = true;
			lift.currentMove = name;
		} 
		else if(lift.moveDuration == GameConfig.burstSeconds) {
			lift.moving = true;
			lift.currentMove = name;
		}
		else if(name.equals(lift.firstMove) || name.equals(lift.secondMove) || name.equals(lift.thirdMove)
				|| name.equals(lift.fourthMove)) {

			if(RiftGame.getInstance().soundOn) {
				lift.liftMusic.play();
			}
			lift.moving = true;
			lift.currentMove = name;
			// Add an action to move the lift down:
			lift.addAction(Actions.moveBy(0,
					-GameConfig.getStepDistance() * RiftGame.getInstance().scale,
					lift.getMoveDuration()));
			RiftGame.getInstance().gameScreen.levelGroup.tick(GameConfig.getStepDistance() * RiftGame.getInstance().scale);
		}
	}

	
	@Override
	public void end(int trackIndex) {
		if(!lift.dropping) {
			String name = lift.animationState.getCurrent(trackIndex).getAnimation().getName();
			if(name.equals(lift.firstMove) || name.equals(lift.secondMove) || name.equals(lift.thirdMove)
					|| name.equals(lift.fourthMove)) {
				lift.moving = false;
				lift.moveQueued = false;
				// The bounce waits 0.1 s, so that a move queued behind this one can start first
				// and suppress it.
				Timer.schedule(new LiftBounceTask(this), 0.1f);
			}
		}
	}

	@Override
	public void event(Event event) {
		
	}
}
