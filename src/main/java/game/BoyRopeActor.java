package game;

import com.b.a.a_2;
import com.b.a.aa;
import com.b.a.ab;
import com.b.a.ae;
import com.b.a.o;
import com.b.a.p;
import com.b.a.w;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;

import app.audio.SoundEffects;
import app.core.GameConfig;
import calbebex.rift.RiftGame;
import app.rope.RopeActor;
import app.rope.AnimatedActor;

import java.util.ArrayList;

/**
 * With simulated set, nothing is drawn or animated. The actor only drives the shared skeleton's
 * boy bone and its bone data through positionChanged. Otherwise it loads and renders the skeleton
 * from the boy files.
 */
public class BoyRopeActor extends BaseBoyActor implements ScrollTarget {
	final String walkName = "walking2";
	final String hol3Name = "hol3";
	final String ropeStartName = "b_rope_1";
	final String ropeHoldName = "b_rope_3";
	final String ropeSwayOneName = "b_rope_2";
	final String ropeSwayTwoName = "b_rope_4";
	final String stop3Name = "stop3";
	final String ropeFallName = "b_rope_5";
	final String ropeReleaseName = "b_rope_7";
	final String ropeHangName = "b_rope_6";
	final String bonusOneName = "bonus_b_1";
	final String bonusTwoName = "bonus_b_2";
	Timer holTimer = new Timer();
	String[] holAnimations = {"hol2","hol4","hol3"};
	Timer.Task holTask;
	boolean simulated = false;
	boolean swinging = true;
	boolean paused;
	/**
	 * Negated on stage 5 by the byte constructor. It is added to the hook X after a rope crossing.
	 */
	public float ropeOffset = -13f*GameConfig.getScale();
	Timer idleTimer = new Timer();
	/**
	 * Each rope-side animation uses its own track index on the rope's animation state.
	 */
	int ropeTrack = 7, ropeHoldTrack = 5, ropeAnimTrack = 6, bonusTrack = 8;
	protected p animListener = new p() {

		@Override
		public void a(int trackIndex) {
			// When the bonus animation is on the track, swinging stops and hanging ends. On the
			// rope animation, the boy eases down one box width and sets paused, which blocks
			// scheduleRopeAnim until b clears it.
			if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.b(trackIndex) != null) {
				if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.b(trackIndex).a()
						.equals(bonusAnimation)) {
					paused = true;
					swinging = false;
					hanging = false;
				}
				if (swinging) {
					if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.b(trackIndex).a()
							.equals(ropeAnimation)) {
						addAction(Actions.moveBy(0, -GameConfig.getBoxWidth()
								* RiftGame.getInstance().scale, ropeAnimation.a(),
								Interpolation.swingOut));
						paused = true;
						// An extra 30*scale drop applies when the boy is above 320*scale under an
						// active rope, or above an inactive rope.
						if (RiftGame.getInstance().gameScreen.mainCharacter.isActive()
								&& RiftGame.getInstance().gameScreen.mainCharacter.getY() - 320 * GameConfig.getScale() < getY()) {
							addAction(Actions.moveBy(0, GameConfig.getScale() * (-30)));
						}
						if (!RiftGame.getInstance().gameScreen.mainCharacter.isActive()
								&& RiftGame.getInstance().gameScreen.mainCharacter.getY() < getY()) {
							addAction(Actions.moveBy(0, GameConfig.getScale() * (-30)));
						}
					}
				}

			}
		}

		@Override
		public void b(int trackIndex) {
			// Any missing state or track entry still clears paused, so the sway timer cannot stay
			// blocked.
			if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState != null
					&& ((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.b(trackIndex) != null) {
				if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState
						.b(trackIndex).a().equals(ropeAnimation)) {
					paused = false;
				}
				if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState
						.b(trackIndex).a().equals(bonusAnimation)) {
					paused = false;
					duration = ropeAnimation.a();
					swinging = true;
				}
				if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState
						.b(trackIndex).a().equals(bonusAnimation)) {
					hanging = false;
				}
			} else {
				paused = false;
			}
		}

		@Override
		public void a(w event) {
		}

		@Override
		public void a(int trackIndex, int loopCount) {
		}
	};
	protected a_2 bonusAnimation;
	private a_2 bonusAnimationTwo;
	protected boolean hanging;
	volatile String[] ropeAnimations;
	Timer.Task ropeTask;
	a_2 ropeAnimation;
	protected float duration;
	public BoyRopeActor() {
		super();
		renderer = new ae();
		ropeAnimations = new String[] { ropeSwayOneName, ropeSwayTwoName };
		// The field initializer leaves simulated false here, so this constructor always loads the
		// skeleton.
		if (!simulated) {
			atlas = new TextureAtlas(Gdx.files.internal("boy/skeleton.atlas"));
			ab json = new ab(atlas);
			json.a(GameConfig.getBoxPadding());
			skeletonData = json.a(Gdx.files.internal("boy/skeleton.skel"));
			skeleton = new aa(skeletonData);
		}
		initAnimations();
		holTimer = new Timer();
		holTask = new Timer.Task() {

			@Override
			public void run() {
				holTimer.stop();
				String name = holAnimations[random.nextInt(holAnimations.length)];

				animationState.a(0, name, false);
				// This local shadows the duration field, which getMoveDuration reports.
				float duration = skeletonData.b(name).a();

				// "hol4" is queued twice, so it waits twice as long
				if (name.equals("hol4")) {
					animationState.a(0, name, false, 0);
					duration = duration * 2f;
				}
				animationState.a(0, "hol", true, 0);
				holTimer.clear();
				// The first call waits for the clip plus a random delay, then repeats every
				// randomDelay seconds.
				holTimer.scheduleTask(holTask, (duration + randomDelay()),
						randomDelay());
				holTimer.start();
			}
		};
		ropeTask = new Timer.Task() {

			@Override
			public void run() {
				scheduleRopeAnim();
			}
		};
		ropeAnimation = RiftGame.getInstance().gameScreen.skeletonData.b(ropeStartName);
		duration = ropeAnimation.a();

	}

	/**
	 * The byte only selects this overload. No skeleton, atlas, listener or hol task is created, so
	 * act and draw rely on simulated being true.
	 */
	public BoyRopeActor(byte unused) {
		super();
		simulated = true;
		renderer = new ae();
		ropeAnimations = new String[] { ropeSwayOneName, ropeSwayTwoName };
		initAnimations();
		ropeTask = new Timer.Task() {

			@Override
			public void run() {
				scheduleRopeAnim();
			}
		};
		ropeAnimation = RiftGame.getInstance().gameScreen.skeletonData.b(ropeStartName);
		duration = ropeAnimation.a();
		if (RiftGame.getInstance().gameScreen.levelSelector.getLevel() == 5) {
			ropeOffset = 13f * GameConfig.getScale();
		}
	}

	// True when the first segment lies above the position and the last one below it (or is missing)
	private static boolean isRopeCrossing(ArrayList segments, float position) {
		// The list must be non-empty, since get(0) throws on an empty ArrayList. A first segment
		// exactly at the position gives false.
		if (segments.get(0) != null) {
			if (((com.b.a.u) segments.get(0)).k() < position)
				return false;
			if (((com.b.a.u) segments.get(0)).k() > position) {
				if (segments.get(segments.size() - 1) != null) {
					if (((com.b.a.u) segments.get(segments.size() - 1)).k() < position) {
						return true;
					} else {
						return false;
					}
				} else {
					return true;
				}

			}
		} else {
			return false;
		}

		return false;

	}

	// Midpoint between the first pair of neighbouring segments that straddles the position, or -1
	private static float findCrossingPoint(ArrayList segments, float position) {

		// Returns -1 when fewer than two segments exist or none straddle the position.
		float crossPoint = -1;
		for (int i = 0; i < segments.size() - 1; i++) {
			if ((((com.b.a.u) segments.get(i)).k() > position)
					&& (((com.b.a.u) segments.get(i + 1)).k() < position)) {
				// Both branches give the same midpoint. Example: j values 30 and 10 give 10 + 10 =
				// 20.
				if (((com.b.a.u) segments.get(i)).j() > ((com.b.a.u) segments
						.get(i + 1)).j()) {
					float sin = (((com.b.a.u) segments.get(i)).j() - ((com.b.a.u) segments
							.get(i + 1)).j()) / 2;
					crossPoint = ((com.b.a.u) segments.get(i + 1)).j() + sin;
				} else {
					float sin = (((com.b.a.u) segments.get(i + 1)).j() - ((com.b.a.u) segments
							.get(i)).j()) / 2;
					crossPoint = ((com.b.a.u) segments.get(i)).j() + sin;
				}
				return crossPoint;
			}
		}
		return crossPoint;
	}

	static public void showHelmet() {
		RiftGame.getInstance().gameScreen.skeleton.a("helmet").d(1f);
	}

	private void initAnimations() {
		ropeAnimation = RiftGame.getInstance().gameScreen.skeletonData.b(ropeStartName);
		if (!simulated) {
			stateData = new com.b.a.r(skeletonData);
			stateData.a(walkName, stop3Name);
			stateData.a(stop3Name, "hol2");
			stateData.a("hol2", "hol");
			stateData.a(hol3Name, "hol");
			stateData.a("hol", hol3Name);
			animationState = new o(stateData);
			listener = new p() {

				@Override
				public void b(int trackIndex) {
					// After hol2, the rope's controller queues walking twice, then stop, then a
					// looping hol.
					if (animationState.b(trackIndex).a().b()
							.equals("hol2")) {
						RopeActor rope = (RopeActor) RiftGame.getInstance().gameScreen.mainCharacter;
						rope.animController.a(0,
								"walking", false);
						rope.animController.a(0, "walking", false, 0);
						rope.animController.a(0, "stop", false, 0);
						rope.animController.a(0, "hol", true, 0);
					}
					if (animationState.b(trackIndex).a().b()
							.equals("hol3")) {
						// The idle hol cycle starts 3 s after hol3.
						holTimer.scheduleTask(holTask, 3f, randomDelay());
						animationState.b(listener);
					}
				}

				@Override
				public void a(int trackIndex) {
					if (animationState.b(trackIndex).a().b()
							.equals(walkName)) {
						// Moves 350*scale right over the walk clip's length plus 0.6 s.
						addAction(Actions.moveBy(350 * GameConfig.getScale(),
								0, skeletonData.b(walkName).a() + .6f,
								Interpolation.pow4Out));
					}
					if (animationState.b(trackIndex).a().b()
							.equals("jump")) {
						addAction(Actions.moveBy(150f * GameConfig.getScale(),
								-600f * GameConfig.getScale(),
								skeletonData.b("jump").a(),
								Interpolation.fade));
					}
				}

				@Override
				public void a(w event) {
					if (event.a().a().equals("Step_1")) {
						SoundEffects.playOneStep();
					}

				}

				@Override
				public void a(int trackIndex, int loopCount) {
				}
			};

			animationState.a(listener);
		}
		bonusAnimation = RiftGame.getInstance().gameScreen.skeletonData.b(bonusOneName);
		bonusAnimationTwo = RiftGame.getInstance().gameScreen.skeletonData.b(bonusTwoName);

	}

	@Override
	public void act(float dt) {
		super.act(dt);
		if (simulated) {
			positionChanged();
		} else {
			animationState.a(skeleton);
			animationState.a(dt);
		}
	}
	public void startBonus() {
		float offsetY = 0;
		hanging = true;
		if ((RiftGame.getInstance().gameScreen.mainCharacter.isActive()
				&& RiftGame.getInstance().gameScreen.mainCharacter.getY() - GameConfig.getScale() * 350 < getY())) {
			offsetY = GameConfig.getScale() * 350
					- (RiftGame.getInstance().gameScreen.mainCharacter.getY() - getY());
		}
		// This cannot overlap the branch above because isActive differs. With an inactive rope,
		// the boy is pulled to the rope's Y, then baseOffset lower.
		if (!RiftGame.getInstance().gameScreen.mainCharacter.isActive()
				&& RiftGame.getInstance().gameScreen.mainCharacter.getY() < getY()) {
			offsetY = getY() - RiftGame.getInstance().gameScreen.mainCharacter.getY();
		}

		bonusAnimation.a(25f);
		((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.a(bonusTrack,
				bonusAnimation, false);
		this.addAction(Actions.moveBy(0, -AnimatedActor.baseOffset - offsetY, 1f));
		// Matches the 1 s move, so getMoveDuration reports how long the drop takes.
		duration = 1f;
	}
	@Override
	public final void onDragStart() {

		((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).onDragStart();

	}

	public void dropRope() {
		float offsetY = 0;
		if (RiftGame.getInstance().gameScreen.mainCharacter.isActive()
				&& RiftGame.getInstance().gameScreen.mainCharacter.getY() - GameConfig.getScale() * 350 < getY()) {
			offsetY = GameConfig.getScale() * 350
					- (RiftGame.getInstance().gameScreen.mainCharacter.getY() - getY());
		}
		if (!RiftGame.getInstance().gameScreen.mainCharacter.isActive()
				&& RiftGame.getInstance().gameScreen.mainCharacter.getY() < getY()) {
			offsetY = getY() - RiftGame.getInstance().gameScreen.mainCharacter.getY();
		}
		this.addAction(Actions.moveBy(0, -AnimatedActor.baseOffset - offsetY, 1f));
		duration = 1f;
	}

	@Override
	public void dispose() {
		// Leaves the hanging state before the timers are cleared.
		if (hanging && RiftGame.getInstance().gameScreen.mainCharacter.isActive())
			this.finishBonus();
		else if (hanging)
			this.onFling();
		holTimer.clear();
		idleTimer.clear();
		if (atlas != null)
			atlas.dispose();
		super.remove();

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (!simulated) {
			skeleton.a();
			renderer.a((PolygonSpriteBatch) batch, skeleton);
		}
	}

	public final void enableSimulation() {
		simulated = true;
	}

	public final void resetHol() {
		animationState.a(0, hol3Name, false);
		animationState.a(0, "hol", true, 0);
		((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).scheduleDelayedReset();
	}

	@Override
	public final Vector2 getPosition() {
		// A new vector each call, taken from the hook position rather than this actor.
		return new Vector2(RiftGame.getInstance().gameScreen.boyBone.b(),
				RiftGame.getInstance().gameScreen.boyBone.c());
	}

	@Override
	public final int getRightBound() {
		return (int) GameConfig.getBaseHeight()
				- (int) (400f * GameConfig.getScale());
	}

	@Override
	public final int getLeftBound() {
		return (int) (500f * GameConfig.getScale());
	}

	@Override
	public final float getMoveDuration() {
		return duration;
	}

	@Override
	public final void onDragEnd() {
		if (hanging)
			this.onFling();
		SoundEffects.playTimeSpeed();
		// The rope and the boy drop by the same amount over the same time so they stay aligned.
		// The duration goes back to the rope clip value once the drop ends.
		if (!RiftGame.getInstance().gameScreen.mainCharacter.isActive()) {
			RiftGame.getInstance().gameScreen.mainCharacter.addAction(Actions.moveBy(0,
					-GameConfig.getMaxCoins(), GameConfig.fadeSeconds));
		}
		if (bonusAnimation != null) {
			bonusAnimation.a(GameConfig.fadeSeconds);
			((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.a(bonusTrack,
					bonusAnimation, false);
			((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.a(bonusTrack,
					bonusAnimationTwo, false, 0);
		}
		this.addAction(Actions.moveBy(0, -GameConfig.getMaxCoins(),
				GameConfig.fadeSeconds));
		duration = GameConfig.fadeSeconds;
		RiftGame.getInstance().gameScreen.levelGroup.tick(GameConfig.getMaxCoins());
		Timer.schedule(new Timer.Task() {

			@Override
			public void run() {
				duration = ropeAnimation.a();
			}
		}, GameConfig.fadeSeconds);

	}

	protected final void scheduleRopeAnim() {
		// While paused, the timer keeps repeating, so the next tick tries again. A tick that the
		// timer handed on before dispose cleared it finds the boy out of the level and stops.
		if (!paused && hasParent()) {
			idleTimer.stop();
			// When the rope is inactive, a sway plays only once a single animation remains, as set
			// by startRopeFall. The array must never be empty, or nextInt throws.
			if (RiftGame.getInstance().gameScreen.mainCharacter.isActive() || ropeAnimations.length <= 1) {
				String name = ropeAnimations[random.nextInt(ropeAnimations.length)];
				((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.a(ropeAnimTrack, name, false);
				idleTimer.clear();
				idleTimer.scheduleTask(ropeTask,
						RiftGame.getInstance().gameScreen.skeletonData.b(name)
								.a() + randomDelay(), randomDelay());
				idleTimer.start();
			}
		}
	}

	@Override
	public final void onTap() {
		if (!RiftGame.getInstance().gameScreen.mainCharacter.isActive()) {
			RiftGame.getInstance().gameScreen.mainCharacter.onTap();
		}
	}

	@Override
	public final void onFling() {
		if (!RiftGame.getInstance().gameScreen.mainCharacter.isActive()) {
			RiftGame.getInstance().gameScreen.mainCharacter.onFling();
		}
	}

	public final void respawn() {
		holTimer.stop();
		holTimer.clear();
		if (animationState != null) {
			animationState.a();
		}
		// Set before setPosition, which calls positionChanged, so the hook is moved instead of the
		// skeleton.
		simulated = true;
		this.setPosition(RiftGame.getInstance().gameScreen.mainCharacter.getX(),
				RiftGame.getInstance().gameScreen.mainCharacter.getY() - 350f * GameConfig.getScale()
		);
		startRopeIdle();
	}

	public final void startRopeIdle() {
		idleTimer.stop();
		idleTimer.clear();
		((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState
				.a(animListener);
		((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.a(ropeHoldTrack, ropeHoldName,
				true);

		// The first sway comes after 3 s. scheduleRopeAnim then replaces this with its own
		// interval.
		idleTimer.scheduleTask(ropeTask, 3f, 3f);
		idleTimer.start();
	}

	@Override
	protected void positionChanged() {
		if (!simulated)
			skeleton.a(getX(), getY());
		else {
			RiftGame.getInstance().gameScreen.boyBone.a(this.getX());
			// The hook sits 50*scale above the actor.
			RiftGame.getInstance().gameScreen.boyBone.b(this.getY() + GameConfig.getScale() * 50);
			RiftGame.getInstance().gameScreen.boyBoneData.a(this.getX(), this.getY() + GameConfig.getScale() * 50);
			RiftGame.getInstance().gameScreen.skeleton.a();
			float crossY = -1;
			// The three segment lists are checked in order, and the first crossing wins.
			if (isRopeCrossing(((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).segmentsOne,
					RiftGame.getInstance().gameScreen.boyHandBone.k())) {
				crossY = findCrossingPoint(
						((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).segmentsOne, RiftGame.getInstance().gameScreen.boyHandBone.k());
			} else if (isRopeCrossing(((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).segmentsTwo,
					RiftGame.getInstance().gameScreen.boyHandBone.k())) {
				crossY = findCrossingPoint(
						((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).segmentsTwo, RiftGame.getInstance().gameScreen.boyHandBone.k());
			} else if (isRopeCrossing(((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).segmentsThree,
					RiftGame.getInstance().gameScreen.boyHandBone.k())) {
				crossY = findCrossingPoint(
						((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).segmentsThree, RiftGame.getInstance().gameScreen.boyHandBone.k());
			}
			// A crossing at 0 or below is treated the same as -1, meaning no crossing.
			if (crossY > 0) {
				float displacement = RiftGame.getInstance().gameScreen.boyHandBone.j() - crossY;
				RiftGame.getInstance().gameScreen.boyBone.a(this.getX() - displacement + ropeOffset);
				RiftGame.getInstance().gameScreen.skeleton.a();
			}

		}
	}

	public final void startRopeFall() {
		if (hanging)
			this.onFling();
		// Before switching to the hang animation, any hanging state is flung and the sway timer is
		// reset.
		idleTimer.stop();
		idleTimer.clear();

		((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.a(ropeAnimTrack);
		((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState
				.a(ropeHoldTrack, ropeReleaseName, true);
		ropeAnimation = RiftGame.getInstance().gameScreen.skeletonData.b(ropeFallName);
		// A single entry lets scheduleRopeAnim play even with the rope inactive.
		ropeAnimations = new String[] { ropeHangName };
		idleTimer.scheduleTask(ropeTask, 3f, 3f);
		idleTimer.start();
	}

	public final void playRopeAnim() {
		// Skipped while hanging, so the bonus animation is not replaced.
		if (!hanging) {
			((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.a(ropeTrack,
					ropeAnimation, false);
		}

	}

	public final void finishBonus() {
		duration = ropeAnimation.a();
		// Cancels the bonus move in progress.
		this.clearActions();
		((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.a(bonusTrack, bonusAnimationTwo, false);
		hanging = false;

	}

}
