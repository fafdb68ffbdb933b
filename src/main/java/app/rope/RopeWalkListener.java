/*
 * Listens on the rope actor's animController: the walking clip slides the rope left and starts the
 * HUD intro, the evil clip fades in the start button, and Step_1 events play footsteps. When evil
 * ends it starts the blink timer and removes rope.listener.
 */
package app.rope;

import com.esotericsoftware.spine.Event;
import spine21.AnimationState.AnimationStateListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.audio.SoundEffects;
import app.core.GameConfig;
import game.BoyRopeActor;
import game.Checkpoint;
import game.screens.GameScreen;
import calbebex.rift.RiftGame;

final class RopeWalkListener implements AnimationStateListener {
	final RopeActor rope;

	RopeWalkListener( RopeActor rope) {
	    this.rope = rope;
	}

	@Override
	public void start( int trackIndex) {

	    if( rope.animController.getCurrent( trackIndex).getAnimation().getName().equals( "walking")) {
		// Moves 150 scaled units left, linearly over the walking clip's length.
		rope.addAction( Actions.moveBy( -150 * GameConfig.getScale(), 0, rope.walkAnimation.getDuration(), Interpolation.linear));

		GameScreen gameScreen = RiftGame.getInstance().gameScreen;

		((Checkpoint) gameScreen.levelGroup).fadeInWave();

		gameScreen.hud.startIntroAnimation();
	    }

	    if( rope.animController.getCurrent( trackIndex).getAnimation().getName().equals( "evil")) {

		GameScreen gameScreen = RiftGame.getInstance().gameScreen;

		((Checkpoint) gameScreen.levelGroup).fadeInWave();

		gameScreen.hud.fadeInStartButton();
	    }
	}

	@Override
	public void complete( int trackIndex, int loopCount) {
	}

	@Override
	public void event( Event entry) {
	    if( entry.getData().getName().equals( "Step_1")) {
		SoundEffects.playOneStep();
	    }
	}

	@Override
	public void end( int trackIndex) {

	    // The stop clip's end resets the secondary actor, which must be a BoyRopeActor.
	    if( rope.animController.getCurrent( trackIndex).getAnimation().getName().equals( "stop")) {
		((BoyRopeActor) RiftGame.getInstance().gameScreen.secondaryActor).resetHol();
	    } else if( rope.animController.getCurrent( trackIndex).getAnimation().getName().equals( "evil")) {
		// Blinks start 3 seconds after evil ends and repeat every 3.
		rope.blinkTimer.scheduleTask( rope.blinkTask, 3, 3);
		rope.animController.removeListener( rope.listener);
	    }

	}
    }
