/*
 * Reacts to the rope actor's clips: a rope clip start lowers the rope one step, scrolls the level
 * and triggers the secondary actor's rope clip, and a rope clip end schedules beginDrop once per
 * release. The rope9 and rope10 clip ends finish the drop or restart the rope, sharing the active,
 * held, releasing and duration fields with the rope actor.
 */
package app.rope;

import com.esotericsoftware.spine.Event;
import spine21.AnimationState.AnimationStateListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;

import app.audio.SoundEffects;
import app.core.GameConfig;
import game.BoyRopeActor;
import calbebex.rift.RiftGame;

final class RopeAnimListener implements AnimationStateListener {
	final RopeActor rope;

	RopeAnimListener( RopeActor rope) {
	    this.rope = rope;
	}

	@Override
	public void start( int trackIndex) {

	    if( rope.animState.getCurrent( trackIndex).getAnimation().getName().equals( "rope")) {

		// An active rope skips the step move.
		if( rope.active) {
		    return;
		}

		SoundEffects.playRopeDown();
		rope.addAction( Actions.moveBy( 0, -GameConfig.getStepDistance() * RiftGame.getInstance().scale, rope.ropeAnimation.getDuration(), Interpolation.swingOut));
		// The level scrolls by the same step the rope moves down.
		RiftGame.getInstance().gameScreen.levelGroup.tick( GameConfig.getStepDistance() * RiftGame.getInstance().scale);
		rope.held = true;

		Timer.schedule( new Timer.Task() {
		    @Override
		    public void run() {
			((BoyRopeActor) RiftGame.getInstance().gameScreen.secondaryActor).playRopeAnim();
		    }
		}, 0.08f);
	    }

	    if( rope.animState.getCurrent( trackIndex).getAnimation().equals( rope.rope9Animation)) {

		rope.animState.clearTrack( 1);
		rope.animState.clearTrack( 2);
		rope.held = true;

	    }
	}

	@Override
	public void complete( int trackIndex, int loopCount) {
	}

	@Override
	public void event( Event entry) {
	}

	@Override
	public void end( int trackIndex) {

	    if( rope.animState.getCurrent( trackIndex).getAnimation().getName().equals( "rope")) {
		// releasing ensures beginDrop is scheduled only once per release.
		if( rope.active && !rope.releasing) {
		    rope.releasing = true;
		    Timer.schedule( new Timer.Task() {
			@Override
			public void run() {
			    rope.beginDrop();
			}
		    }, 0.1f);
		}

		rope.held = false;
		rope.ropeStarted = false;

	    } else {

		if( rope.animState.getCurrent( trackIndex).getAnimation().equals( rope.rope9Animation)) {

		    if( rope.active) {
			// Rope and secondary actor sink 20 scaled units together while the level ticks the
			// same amount; return skips the rope10 check.
			rope.addAction( Actions.moveBy( 0, GameConfig.getScale() * -20, rope.rope10Animation.getDuration(), Interpolation.swingOut));
			RiftGame.getInstance().gameScreen.levelGroup.tick( 20 * GameConfig.getScale());
			RiftGame.getInstance().gameScreen.secondaryActor.addAction( Actions.moveBy( 0, GameConfig.getScale() * -20, rope.rope10Animation.getDuration(), Interpolation.swingOut));
			rope.held = false;
			return;

		    } else {
			rope.held = false;

			rope.duration = rope.ropeAnimation.getDuration();
			// An inactive rope resets to the full rope clip duration and starts again.
			rope.onDragStart();
		    }
		}

		if( rope.animState.getCurrent( trackIndex).getAnimation().equals( rope.rope10Animation)) {
		    rope.duration = rope.ropeAnimation.getDuration();
		    rope.active = false;
		}
	    }
	}
    }
