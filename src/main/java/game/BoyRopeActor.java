/*
 * Animates the boy on the rope in one of two modes. Without simulation, the actor loads its own
 * skeleton and runs a timer-driven cycle of random "hol" idle animations. In simulated mode, set
 * by the byte constructor, respawn or enableSimulation, positionChanged instead moves the shared
 * game-screen skeleton's boy bone and shifts it sideways so the hand meets a rope. Rope, sway and
 * bonus animations are set on tracks 5 to 8 of the main character's animation state, and
 * animListener, registered there by startRopeIdle, eases the actor down and toggles paused,
 * swinging and hanging. idleTimer keeps re-running ropeTask, and the duration field, returned by
 * getMoveDuration, follows the length of the current move.
 */
package game;

import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Event;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.AnimationState.AnimationStateListener;
import spine21.Bone;
import spine21.Skeleton;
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
	/**
	 * Candidates for holTask, picked uniformly at random on each run.
	 */
	String[] holAnimations = {"hol2","hol4","hol3"};
	Timer.Task holTask;
	boolean simulated = false;
	boolean swinging = true;
	boolean paused;
	/**
	 * Added to the boy bone's X after the hand has been lined up with the rope; at scale 1 this
	 * shifts the bone 13 units left, or 13 right on level 5 in the byte constructor.
	 */
	public float ropeOffset = -13f*GameConfig.getScale();
	Timer idleTimer = new Timer();
	/**
	 * Track indices on the main character's animation state: 5 holds the looping hold or release
	 * pose, 6 the random sways, 7 the step animation from playRopeAnim, and 8 the bonus
	 * animations.
	 */
	int ropeTrack = 7, ropeHoldTrack = 5, ropeAnimTrack = 6, bonusTrack = 8;
	protected AnimationStateListener animListener = new AnimationStateListener() {

		@Override
		public void start(int trackIndex) {
			// When the bonus animation is on the track, swinging stops and hanging ends. On the
			// rope animation, the boy eases down one box width and sets paused, which blocks
			// scheduleRopeAnim until end() clears it.
			if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.getCurrent(trackIndex) != null) {
				if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.getCurrent(trackIndex).getAnimation()
						.equals(bonusAnimation)) {
					paused = true;
					swinging = false;
					hanging = false;
				}
				if (swinging) {
					if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.getCurrent(trackIndex).getAnimation()
							.equals(ropeAnimation)) {
						addAction(Actions.moveBy(0, -GameConfig.getStepDistance()
								* RiftGame.getInstance().scale, ropeAnimation.getDuration(),
								Interpolation.swingOut));
						paused = true;
						// Extra 30*scale drop while an active main character is less than
						// 320*scale above the boy. Example at scale 1: main Y 500 and boy Y 200
						// give 180 < 200, so the boy drops 30 more.
						if (RiftGame.getInstance().gameScreen.mainCharacter.isActive()
								&& RiftGame.getInstance().gameScreen.mainCharacter.getY() - 320 * GameConfig.getScale() < getY()) {
							addAction(Actions.moveBy(0, GameConfig.getScale() * (-30)));
						}
						// An inactive main character triggers the same extra drop only when it is
						// below the boy.
						if (!RiftGame.getInstance().gameScreen.mainCharacter.isActive()
								&& RiftGame.getInstance().gameScreen.mainCharacter.getY() < getY()) {
							addAction(Actions.moveBy(0, GameConfig.getScale() * (-30)));
						}
					}
				}

			}
		}

		@Override
		public void end(int trackIndex) {
			// With no animation state or no current entry on the track, paused is still cleared,
			// so scheduleRopeAnim is never left blocked.
			if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState != null
					&& ((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.getCurrent(trackIndex) != null) {
				if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState
						.getCurrent(trackIndex).getAnimation().equals(ropeAnimation)) {
					paused = false;
				}
				if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState
						.getCurrent(trackIndex).getAnimation().equals(bonusAnimation)) {
					paused = false;
					// The bonus ending restores the step length as the move duration and lets rope
					// steps ease the boy down again.
					duration = ropeAnimation.getDuration();
					swinging = true;
				}
				if (((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState
						.getCurrent(trackIndex).getAnimation().equals(bonusAnimation)) {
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
	protected Animation bonusAnimation;
	private Animation bonusAnimationTwo;
	/**
	 * Set by startBonus and cleared by finishBonus or the bonus listener; while true, playRopeAnim
	 * does nothing and drag end, fall and dispose first call onFling.
	 */
	protected boolean hanging;
	/**
	 * Sway names for scheduleRopeAnim; startRopeFall replaces them with the single hang animation.
	 */
	volatile String[] ropeAnimations;
	Timer.Task ropeTask;
	/**
	 * Step animation for playRopeAnim, taken from the shared skeleton data because it plays on the
	 * main character's state; becomes the fall animation after startRopeFall.
	 */
	Animation ropeAnimation;
	/**
	 * Value returned by getMoveDuration: 1 after startBonus or dropRope, burstSeconds right after
	 * a drag, and otherwise the step animation's length.
	 */
	protected float duration;
	public BoyRopeActor() {
		super();
		renderer = new SkeletonRenderer();
		ropeAnimations = new String[] { ropeSwayOneName, ropeSwayTwoName };
		if (!simulated) {
			atlas = new TextureAtlas(Gdx.files.internal("boy/skeleton.atlas"));
			SkeletonJson json = new SkeletonJson(atlas);
			json.setScale(GameConfig.getSkeletonScale());
			skeletonData = json.readSkeletonData(Gdx.files.internal("boy/skeleton.skel"));
			skeleton = new Skeleton(skeletonData);
		}
		// Needs skeletonData loaded above, since the mixes and the own animation state are built
		// from it.
		initAnimations();
		holTimer = new Timer();
		// Plays a random idle pose, queues the looping "hol" after it, then clears the timer and
		// schedules itself again once the pose has played plus a random pause.
		holTask = new Timer.Task() {

			@Override
			public void run() {
				holTimer.stop();
				String name = holAnimations[random.nextInt(holAnimations.length)];

				animationState.setAnimation(0, name, false);
				float duration = skeletonData.findAnimation(name).getDuration();

				// "hol4" is queued twice, so it waits twice as long
				if (name.equals("hol4")) {
					animationState.addAnimation(0, name, false, 0);
					duration = duration * 2f;
				}
				animationState.addAnimation(0, "hol", true, 0);
				// Clearing first leaves a single pending run, so repeats never pile up.
				holTimer.clear();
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
		ropeAnimation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation(ropeStartName);
		duration = ropeAnimation.getDuration();

	}

	/**
	 * Simulated variant: loads no atlas and creates no holTask, so holTask stays null and resetHol
	 * cannot be used.
	 */
	public BoyRopeActor(byte unused) {
		super();
		simulated = true;
		renderer = new SkeletonRenderer();
		ropeAnimations = new String[] { ropeSwayOneName, ropeSwayTwoName };
		initAnimations();
		ropeTask = new Timer.Task() {

			@Override
			public void run() {
				scheduleRopeAnim();
			}
		};
		ropeAnimation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation(ropeStartName);
		duration = ropeAnimation.getDuration();
		if (RiftGame.getInstance().gameScreen.levelSelector.getLevel() == 5) {
			ropeOffset = 13f * GameConfig.getScale();
		}
	}

	// True when the first segment lies above the position and the last one below it (or is missing)
	private static boolean isRopeCrossing(ArrayList<Bone> segments, float position) {
		// An empty list makes get(0) throw IndexOutOfBoundsException; a null first entry gives
		// false.
		if (segments.get(0) != null) {
			if (segments.get(0).getWorldY() < position)
				return false;
			if (segments.get(0).getWorldY() > position) {
				// A null last entry counts as a crossing. Example: first Y 100 and last Y 20 with
				// position 50 give true.
				if (segments.get(segments.size() - 1) != null) {
					if (segments.get(segments.size() - 1).getWorldY() < position) {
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

		// Reached only when the first segment's world Y equals the position.
		return false;

	}

	// Midpoint between the first pair of neighbouring segments that straddles the position, or -1
	private static float findCrossingPoint(ArrayList<Bone> segments, float position) {

		float crossPoint = -1;
		// Both comparisons are strict, so a segment lying exactly at the position never counts.
		// Without such a pair the result stays -1, and positionChanged ignores any result that is
		// not above zero.
		for (int i = 0; i < segments.size() - 1; i++) {
			if ((segments.get(i).getWorldY() > position)
					&& (segments.get(i + 1).getWorldY() < position)) {
				// Both branches give the same midpoint. Example: world X values 30 and 10 give 10 + 10 =
				// 20.
				if (segments.get(i).getWorldX() > segments
						.get(i + 1).getWorldX()) {
					float halfGap = (segments.get(i).getWorldX() - segments
							.get(i + 1).getWorldX()) / 2;
					crossPoint = segments.get(i + 1).getWorldX() + halfGap;
				} else {
					float halfGap = (segments.get(i + 1).getWorldX() - segments
							.get(i).getWorldX()) / 2;
					crossPoint = segments.get(i).getWorldX() + halfGap;
				}
				return crossPoint;
			}
		}
		return crossPoint;
	}

	static public void showHelmet() {
		RiftGame.getInstance().gameScreen.skeleton.getBone("helmet").setScaleX(1f);
	}

	private void initAnimations() {
		ropeAnimation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation(ropeStartName);
		if (!simulated) {
			stateData = new AnimationStateData(skeletonData);
			stateData.setMix(walkName, stop3Name, 0.2f);
			stateData.setMix(stop3Name, "hol2", 0.2f);
			stateData.setMix("hol2", "hol", 0.2f);
			stateData.setMix(hol3Name, "hol", 0.2f);
			stateData.setMix("hol", hol3Name, 0.2f);
			animationState = new AnimationState(stateData);
			listener = new AnimationStateListener() {

				@Override
				public void end(int trackIndex) {
					// Ending "hol2" makes the main character walk twice, stop and then loop "hol".
					if (animationState.getCurrent(trackIndex).getAnimation().getName()
							.equals("hol2")) {
						RopeActor rope = (RopeActor) RiftGame.getInstance().gameScreen.mainCharacter;
						rope.animController.setAnimation(0,
								"walking", false);
						rope.animController.addAnimation(0, "walking", false, 0);
						rope.animController.addAnimation(0, "stop", false, 0);
						rope.animController.addAnimation(0, "hol", true, 0);
					}
					if (animationState.getCurrent(trackIndex).getAnimation().getName()
							.equals("hol3")) {
						// After the first "hol3" the listener removes itself, so later walk or
						// jump moves and step sounds come only from other code.
						holTimer.scheduleTask(holTask, 3f, randomDelay());
						animationState.removeListener(listener);
					}
				}

				@Override
				public void start(int trackIndex) {
					if (animationState.getCurrent(trackIndex).getAnimation().getName()
							.equals(walkName)) {
						// A walk moves the actor 350*scale to the right, easing out over the
						// walk's length plus 0.6 seconds.
						addAction(Actions.moveBy(350 * GameConfig.getScale(),
								0, skeletonData.findAnimation(walkName).getDuration() + .6f,
								Interpolation.pow4Out));
					}
					if (animationState.getCurrent(trackIndex).getAnimation().getName()
							.equals("jump")) {
						addAction(Actions.moveBy(150f * GameConfig.getScale(),
								-600f * GameConfig.getScale(),
								skeletonData.findAnimation("jump").getDuration(),
								Interpolation.fade));
					}
				}

				@Override
				public void event(Event event) {
					if (event.getData().getName().equals("Step_1")) {
						SoundEffects.playOneStep();
					}

				}

				@Override
				public void complete(int trackIndex, int loopCount) {
				}
			};

			animationState.addListener(listener);
		}
		bonusAnimation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation(bonusOneName);
		bonusAnimationTwo = RiftGame.getInstance().gameScreen.skeletonData.findAnimation(bonusTwoName);

	}

	@Override
	public void act(float dt) {
		super.act(dt);
		if (simulated) {
			// Re-run every frame so the boy bone follows the rope segments as they animate, not
			// only when the actor itself moves.
			positionChanged();
		} else {
			// The current pose is applied before time advances by dt.
			animationState.apply(skeleton);
			animationState.update(dt);
		}
	}
	public void startBonus() {
		float offsetY = 0;
		hanging = true;
		// Example at scale 1: active main at Y 600 and boy at Y 400 give 250 < 400, so offsetY =
		// 350 - 200 = 150 and the boy drops baseOffset + 150 over 1 second.
		if ((RiftGame.getInstance().gameScreen.mainCharacter.isActive()
				&& RiftGame.getInstance().gameScreen.mainCharacter.getY() - GameConfig.getScale() * 350 < getY())) {
			offsetY = GameConfig.getScale() * 350
					- (RiftGame.getInstance().gameScreen.mainCharacter.getY() - getY());
		}
		if (!RiftGame.getInstance().gameScreen.mainCharacter.isActive()
				&& RiftGame.getInstance().gameScreen.mainCharacter.getY() < getY()) {
			offsetY = getY() - RiftGame.getInstance().gameScreen.mainCharacter.getY();
		}

		// This changes the shared Animation object itself; onDragEnd later sets it to
		// burstSeconds.
		bonusAnimation.setDuration(25f);
		((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.setAnimation(bonusTrack,
				bonusAnimation, false);
		this.addAction(Actions.moveBy(0, -AnimatedActor.baseOffset - offsetY, 1f));
		// Matches the 1-second move above.
		duration = 1f;
	}
	@Override
	public final void onDragStart() {

		((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).onDragStart();

	}

	/**
	 * Same drop as startBonus, without starting the bonus or setting hanging.
	 */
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
		// A hanging boy either finishes the bonus or forwards a fling, which the main character
		// takes only when inactive.
		if (hanging && RiftGame.getInstance().gameScreen.mainCharacter.isActive())
			this.finishBonus();
		else if (hanging)
			this.onFling();
		holTimer.clear();
		idleTimer.clear();
		if (atlas != null)
			atlas.dispose();
		// Once removed, hasParent is false, so a rope tick that is still pending stops in
		// scheduleRopeAnim.
		super.remove();

	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (!simulated) {
			// Simulated mode draws nothing here; the boy bone lives on the shared skeleton.
			skeleton.updateWorldTransform();
			renderer.draw((PolygonSpriteBatch) batch, skeleton);
		}
	}

	public final void enableSimulation() {
		// Only flips the flag; the own skeleton and atlas stay loaded until dispose.
		simulated = true;
	}

	public final void resetHol() {
		// Needs the own animation state, which exists only without simulation.
		animationState.setAnimation(0, hol3Name, false);
		animationState.addAnimation(0, "hol", true, 0);
		((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).scheduleDelayedReset();
	}

	@Override
	public final Vector2 getPosition() {
		// Reads the shared boy bone's local position, not the actor's, and returns a new vector on
		// each call.
		return new Vector2(RiftGame.getInstance().gameScreen.boyBone.getX(),
				RiftGame.getInstance().gameScreen.boyBone.getY());
	}

	@Override
	public final int getRightBound() {
		// Each part is truncated to int before subtracting.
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
		if (!RiftGame.getInstance().gameScreen.mainCharacter.isActive()) {
			RiftGame.getInstance().gameScreen.mainCharacter.addAction(Actions.moveBy(0,
					-GameConfig.getBurstDistance(), GameConfig.burstSeconds));
		}
		if (bonusAnimation != null) {
			// The bonus is shortened to the burst length and chained into the second bonus
			// animation.
			bonusAnimation.setDuration(GameConfig.burstSeconds);
			((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.setAnimation(bonusTrack,
					bonusAnimation, false);
			((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.addAnimation(bonusTrack,
					bonusAnimationTwo, false, 0);
		}
		this.addAction(Actions.moveBy(0, -GameConfig.getBurstDistance(),
				GameConfig.burstSeconds));
		duration = GameConfig.burstSeconds;
		// Advances the level group by the same distance the boy drops.
		RiftGame.getInstance().gameScreen.levelGroup.tick(GameConfig.getBurstDistance());
		// Once the burst is over, the move duration reverts to the step length.
		Timer.schedule(new Timer.Task() {

			@Override
			public void run() {
				duration = ropeAnimation.getDuration();
			}
		}, GameConfig.burstSeconds);

	}

	protected final void scheduleRopeAnim() {
		// While paused, the timer keeps repeating, so the next tick tries again. A tick that the
		// timer handed on before dispose cleared it finds the boy out of the level and stops.
		if (!paused && hasParent()) {
			idleTimer.stop();
			// With an inactive main character and two sways, nothing is scheduled, and the timer
			// stopped above stays stopped until startRopeIdle or startRopeFall restarts it. After
			// a fall the single hang animation plays regardless.
			if (RiftGame.getInstance().gameScreen.mainCharacter.isActive() || ropeAnimations.length <= 1) {
				String name = ropeAnimations[random.nextInt(ropeAnimations.length)];
				((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.setAnimation(ropeAnimTrack, name, false);
				idleTimer.clear();
				// The next tick comes after the chosen sway's length plus a random pause, then
				// repeats every random delay.
				idleTimer.scheduleTask(ropeTask,
						RiftGame.getInstance().gameScreen.skeletonData.findAnimation(name)
								.getDuration() + randomDelay(), randomDelay());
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
			animationState.clearTracks();
		}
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
				.addListener(animListener);
		((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.setAnimation(ropeHoldTrack, ropeHoldName,
				true);

		// The first sway check runs after 3 seconds and then every 3 seconds.
		idleTimer.scheduleTask(ropeTask, 3f, 3f);
		idleTimer.start();
	}

	@Override
	protected void positionChanged() {
		if (!simulated)
			skeleton.setPosition(getX(), getY());
		else {
			RiftGame.getInstance().gameScreen.boyBone.setX(this.getX());
			// The bone sits 50*scale above the actor, and the bone data gets the same setup
			// position.
			RiftGame.getInstance().gameScreen.boyBone.setY(this.getY() + GameConfig.getScale() * 50);
			RiftGame.getInstance().gameScreen.boyBoneData.setPosition(this.getX(), this.getY() + GameConfig.getScale() * 50);
			// World transforms must be updated before reading the hand bone's world Y and X below.
			RiftGame.getInstance().gameScreen.skeleton.updateWorldTransform();
			float crossX = -1;
			// Segment lists are tried in order, and only the first one crossing the hand's height
			// is used.
			if (isRopeCrossing(((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).segmentsOne,
					RiftGame.getInstance().gameScreen.boyHandBone.getWorldY())) {
				crossX = findCrossingPoint(
						((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).segmentsOne, RiftGame.getInstance().gameScreen.boyHandBone.getWorldY());
			} else if (isRopeCrossing(((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).segmentsTwo,
					RiftGame.getInstance().gameScreen.boyHandBone.getWorldY())) {
				crossX = findCrossingPoint(
						((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).segmentsTwo, RiftGame.getInstance().gameScreen.boyHandBone.getWorldY());
			} else if (isRopeCrossing(((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).segmentsThree,
					RiftGame.getInstance().gameScreen.boyHandBone.getWorldY())) {
				crossX = findCrossingPoint(
						((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).segmentsThree, RiftGame.getInstance().gameScreen.boyHandBone.getWorldY());
			}
			if (crossX > 0) {
				// Example: actor X 200, hand world X 230 and crossing 215 give displacement 15, so
				// bone X = 185 + ropeOffset, which is 172 at scale 1.
				float displacement = RiftGame.getInstance().gameScreen.boyHandBone.getWorldX() - crossX;
				RiftGame.getInstance().gameScreen.boyBone.setX(this.getX() - displacement + ropeOffset);
				// Recomputed so the shifted pose is the one that gets used.
				RiftGame.getInstance().gameScreen.skeleton.updateWorldTransform();
			}

		}
	}

	public final void startRopeFall() {
		if (hanging)
			this.onFling();
		idleTimer.stop();
		idleTimer.clear();

		((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.clearTrack(ropeAnimTrack);
		((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState
				.setAnimation(ropeHoldTrack, ropeReleaseName, true);
		ropeAnimation = RiftGame.getInstance().gameScreen.skeletonData.findAnimation(ropeFallName);
		ropeAnimations = new String[] { ropeHangName };
		// Restarts the 3-second cycle, which now plays only the hang animation.
		idleTimer.scheduleTask(ropeTask, 3f, 3f);
		idleTimer.start();
	}

	public final void playRopeAnim() {
		if (!hanging) {
			((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.setAnimation(ropeTrack,
					ropeAnimation, false);
		}

	}

	public final void finishBonus() {
		duration = ropeAnimation.getDuration();
		// Stops any move still running, including the bonus drop.
		this.clearActions();
		((RopeActor) RiftGame.getInstance().gameScreen.mainCharacter).animState.setAnimation(bonusTrack, bonusAnimationTwo, false);
		hanging = false;

	}

}
