package app.rope;

import com.b.a.p;
import com.b.a.w;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.audio.SoundEffects;
import app.core.GameConfig;
import game.BoyRopeActor;
import game.Checkpoint;
import game.screens.GameScreen;
import calbebex.rift.RiftGame;

/**
 * Walking start moves the rope left and fades in the wave. levelGroup must be a Checkpoint, or the
 * casts throw.
 */
final class RopeWalkListener implements p {
	final RopeActor rope;

	RopeWalkListener( RopeActor rope) {
	    this.rope = rope;
	}

	@Override
	public void a( int trackIndex) {

	    if( rope.animController.b( trackIndex).a().b().equals( "walking")) {
		// Moves 150*scale left over exactly one walk animation.
		rope.addAction( Actions.moveBy( -150 * GameConfig.getScale(), 0, rope.walkAnimation.a(), Interpolation.linear));

		GameScreen gameScreen = RiftGame.getInstance().gameScreen;

		((Checkpoint) gameScreen.levelGroup).fadeInWave();

		gameScreen.hud.startIntroAnimation();
	    }

	    if( rope.animController.b( trackIndex).a().b().equals( "evil")) {

		GameScreen gameScreen = RiftGame.getInstance().gameScreen;

		((Checkpoint) gameScreen.levelGroup).fadeInWave();

		gameScreen.hud.fadeInHint();
	    }
	}

	@Override
	public void a( int trackIndex, int loopCount) {
	}

	@Override
	public void a( w entry) {
	    // Only the "Step_1" event plays a step sound.
	    if( entry.a().a().equals( "Step_1")) {
		SoundEffects.playOneStep();
	    }
	}

	@Override
	public void b( int trackIndex) {

	    if( rope.animController.b( trackIndex).a().b().equals( "stop")) {
		((BoyRopeActor) RiftGame.getInstance().gameScreen.secondaryActor).resetHol();
	    } else if( rope.animController.b( trackIndex).a().b().equals( "evil")) {
		// After "evil" ends, blinking starts in 3 s and repeats every 3 s.
		rope.blinkTimer.scheduleTask( rope.blinkTask, 3, 3);
		rope.animController.b( rope.listener);
	    }

	}
    }
