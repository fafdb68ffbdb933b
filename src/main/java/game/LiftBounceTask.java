/*
 * Run by the listener 0.1 s after a move ends; if no move is running or queued by then, it dips
 * the lift 5 scaled units and back, 0.05 s each way, and pauses the lift music.
 */
package game;

import app.core.GameConfig;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer.Task;

final class LiftBounceTask extends Task {
	final LiftAnimListener listener;
	LiftBounceTask(LiftAnimListener liftAnimListener) {
		this.listener = liftAnimListener;
	}
	
	@Override
	public void run() {
		if(!listener.lift.moving && !listener.lift.moveQueued) {
			listener.lift.addAction(Actions.sequence(Actions.moveBy(0f, -5f
					* GameConfig.getScale(), 0.05f, Interpolation.bounceOut), Actions.moveBy(
					0f, 5f * GameConfig.getScale(), 0.05f, Interpolation.bounceIn)));
			listener.lift.liftMusic.pause();
		}
	}
}
