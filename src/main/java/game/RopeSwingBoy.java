/*
 * Gives the simulated boy a variant that sits higher on the rope and uses its own drop rules. The
 * inherited no-argument constructor still loads the boy skeleton and atlas, and simulation is then
 * switched on so only the shared boy bone is driven. Its listener eases the boy down by one step
 * and adds a smaller 20*scale drop, while startBonus and dropRope measure the gap against a
 * 500*scale distance above the main character.
 */
package game;

import com.esotericsoftware.spine.Event;
import spine21.AnimationState.AnimationStateListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;
import app.core.GameConfig;
import calbebex.rift.RiftGame;
import app.rope.RopeActor;
import app.rope.AnimatedActor;

/**
 * Always runs simulated, so the boy bone and the shared skeleton follow this actor's position. It
 * starts 400*scale above the rope with the idle sway already running.
 */
public final class RopeSwingBoy extends BoyRopeActor {

	public RopeSwingBoy() {
		super();
		// Replaces the task built by the parent constructor with one that also calls
		// scheduleRopeAnim.
		ropeTask = new Timer.Task() {

			@Override
			public void run() {
				scheduleRopeAnim();
			}
		};
		ropeAnimation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation(ropeStartName);
		ropeAnimations = new String[] { ropeSwayOneName,
				ropeSwayTwoName };
		// Must be assigned before startRopeIdle below, which registers whatever animListener holds
		// at that moment.
		animListener = new AnimationStateListener() {

			@Override
			public void start(int trackIndex) {
				if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState
						.getCurrent(trackIndex) != null) {
					if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState
							.getCurrent(trackIndex).getAnimation()
							.equals(bonusAnimation)) {
						paused = true;
						swinging = false;
						hanging = false;
					}
					if (swinging) {
						if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState
								.getCurrent(trackIndex).getAnimation()
								.equals(ropeAnimation)) {
							addAction(Actions.moveBy(0, -GameConfig.getStepDistance() * RiftGame.getInstance().scale , ropeAnimation.getDuration(), Interpolation.swingOut));
							paused = true;
							// Extra 20*scale drop only while the main character is active and the
							// boy is more than 450*scale above it; unlike the parent, an inactive
							// main character adds nothing.
							if (RiftGame.getInstance().gameScreen.mainCharacter
									.isActive()
									&& RiftGame.getInstance().gameScreen.mainCharacter
											.getY()
											+ 450f
											* GameConfig.getScale() < getY()) {
								addAction(Actions.moveBy(0,
										-GameConfig.getScale() * 20));
							}
						}
					}
				}
			}

			@Override
			public void end(int trackIndex) {
				// As in the parent, a missing state or track entry still clears paused.
				if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState != null
						&& ((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState
								.getCurrent(trackIndex) != null) {
					if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState
							.getCurrent(trackIndex).getAnimation()
							.equals(ropeAnimation)) {
						paused = false;
					}
					if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState
							.getCurrent(trackIndex).getAnimation()
							.equals(bonusAnimation)) {
						paused = false;
						duration = ropeAnimation.getDuration();
						swinging = true;
					}
					if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState
							.getCurrent(trackIndex).getAnimation()
							.equals(bonusAnimation)) {
						hanging = false;
					}
				} else {
					paused = false;
				}
			}

			@Override
			public void event(Event event) {
			}

			@Override
			public void complete(int trackIndex, int loopCount) {
			}
		};
		simulated = true;
		this.setPosition(
				RiftGame.getInstance().gameScreen.mainCharacter.getX(),
				RiftGame.getInstance().gameScreen.mainCharacter.getY() + 400f
						* GameConfig.getScale());
		startRopeIdle();
	}
	@Override
	public void startBonus() {
		float offsetY = 0;
		// Example at scale 1: main Y 100 and boy Y 700 give 600 < 700, so offsetY = 100 and the
		// boy drops baseOffset + 100 over 1 second. Unlike dropRope, this ignores whether the main
		// character is active.
		if (RiftGame.getInstance().gameScreen.mainCharacter.getY() + GameConfig.getScale() * 500 < getY()) {
			offsetY = getY()
					- RiftGame.getInstance().gameScreen.mainCharacter.getY() - GameConfig.getScale() * 500;
		}
		hanging = true;
		bonusAnimation.setDuration(25f);
		((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.setAnimation(bonusTrack,
				bonusAnimation, false);
		this.addAction(Actions.moveBy(0, -AnimatedActor.baseOffset - offsetY, 1f));
		duration = 1f;
	}
	@Override
	public void dropRope() {
		float offsetY = 0;
		// Same 500*scale gap as startBonus, but only while the main character is active; otherwise
		// offsetY stays 0.
		if (RiftGame.getInstance().gameScreen.mainCharacter.isActive()
				&& RiftGame.getInstance().gameScreen.mainCharacter.getY() + GameConfig.getScale() * 500 < getY()) {
			offsetY = getY()
					- RiftGame.getInstance().gameScreen.mainCharacter.getY() - GameConfig.getScale() * 500;
		}
		
		this.addAction(Actions.moveBy(0, -AnimatedActor.baseOffset - offsetY, 1f));
		duration = 1f;
	}
}
