/*
 * Timer task that, once level progress reaches 2 and the level selector is hidden, plays a
 * falling-stone sound and starts one drop of its FallingStones owner.
 */
package game;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;
import app.audio.SoundEffects;
import app.core.GameConfig;
import calbebex.rift.RiftGame;

final class StoneDropTask extends Timer.Task {

	final FallingStones owner;

	StoneDropTask(final FallingStones owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if ((RiftGame.getInstance().gameScreen.progressLevel >= 2)&& (!RiftGame.getInstance().gameScreen.levelSelector.isVisible())) {
			SoundEffects.playFallingStone();
			owner.setVisible(true);
			owner.layoutStones();
			// The group starts at x 150 × scale and at the base height. It then falls by the base
			// height plus 300 × scale over owner.duration while turning 90 degrees, e.g. 800 + 300
			// = 1100 at scale 1 with a base height of 800. Meanwhile stone1 moves down and stone2
			// moves up relative to the group.
			owner.setPosition(150 * GameConfig.getScale(), GameConfig.getBaseHeight());
			// Unscaled pixel jitter: stone1Jitter 0–14 shortens stone1's drop, and stone2Jitter 0–24
			// lengthens stone2's rise.
			owner.stone1Jitter = owner.random.nextInt(15);
			owner.stone2Jitter = owner.random.nextInt(25);
			owner.addAction(Actions.parallel(Actions.moveBy(0, -GameConfig.getBaseHeight() - 300 * GameConfig.getScale(), owner.duration, Interpolation.linear), Actions.rotateBy(90, owner.duration)));
			owner.stone1.addAction(Actions.parallel(Actions.moveBy(0, -130 * GameConfig.getScale() + owner.stone1Jitter, owner.duration, Interpolation.linear), Actions.rotateBy(10, owner.duration)));
			owner.stone2.addAction(Actions.parallel(Actions.moveBy(0, 50 * GameConfig.getScale() + owner.stone2Jitter, owner.duration, Interpolation.linear), Actions.rotateBy(20, owner.duration)));
		}
	}
}
