/*
 * Draws a Spine-animated lift and moves it down the level in steps driven by gestures.
 * onDragStart() plays or queues the next of four move animations, and LiftAnimListener adds one
 * downward step and one level scroll per move. onDragEnd() makes a single burst descent over
 * burstSeconds. onTap() starts a repeating drop run by LiftDropTask until onFling() or dispose()
 * stops it. act() pins three point lights and firefly effects to skeleton bones, and the group
 * acts, draws and positions the game screen's main character by hand.
 */
package game;

import app.core.AssetLoader;
import app.core.GameConfig;
import app.goblin.BurrowActor;
import app.goblin.EnemySpawner;
import app.goblin.EnemyType;
import app.rope.LiftActor;
import app.audio.SoundEffects;
import box2dLight.PointLight;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.Bone;
import spine21.Skeleton;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;
import calbebex.rift.RiftGame;

/**
 * Skeleton-animated lift that moves down step by step with its move animations.
 */
public final class SkeletonLift extends Group implements Disposable, ScrollTarget {
	/**
	 * Null until startSmoke() runs; act(), draw() and dispose() each check for that.
	 */
	ParticleEffect		smokeEffect;
	/**
	 * One drop step, by which onTap() and LiftDropTask move the lift down and scroll the level;
	 * being static, it is computed once, from the scale at class load.
	 */
	public static final float dropDistance = 230f * GameConfig.getScale();

	/**
	 * True from onTap() until onFling(); while set, drag starts are ignored and the listener only
	 * records which move is playing.
	 */
	boolean				dropping;

	/**
	 * Cycled in this order by nextMove(); the listener counts only these four names as moves.
	 */
	final String		firstMove = "move1", secondMove = "move2", thirdMove = "move3", fourthMove = "move4";
	final float			scale = 0.41f * GameConfig.getScale();
	Color				tint = new Color(.83f, .76f, .34f, 1f);
	/**
	 * Starting at the last move makes the first nextMove() return move1.
	 */
	String				currentMove = fourthMove;
	/**
	 * Set by the listener when a move starts and cleared by its end() outside drops; onDragStart()
	 * uses it to choose between playing now and queueing.
	 */
	boolean				moving = false;
	boolean				moveQueued = false;
	/**
	 * Looping track that the listener plays on each normal move and LiftBounceTask pauses once the
	 * lift comes to rest.
	 */
	public Music		liftMusic;

	private final SkeletonRenderer					skeletonRenderer;
	private final TextureAtlas			atlas;
	final SkeletonData							skeletonData;
	private final Skeleton					skeleton;
	/**
	 * Holds the bone named "lift" only until the constructor replaces it with the root bone, the
	 * one positionChanged() moves.
	 */
	Bone									liftBone;
	Bone									leftBone;
	Bone									middleBone;
	Bone									rightBone;
	PointLight						leftGlow;
	PointLight						middleGlow;
	PointLight						rightGlow;
	AnimationState									animationState;
	/**
	 * Seconds the listener gives each step's moveBy, normally move1's length; during a burst it
	 * holds burstSeconds, which switches the listener to recording only.
	 */
	float								moveDuration;
	ParticleEffect						fireflyLeft;
	ParticleEffect						fireflyCenter;
	ParticleEffect						fireflyRight;

	Image								hatImage;
	EnemySpawner						goblinSpawner;

	/**
	 * Instantiates a new skeleton lift.
	 */
	public SkeletonLift() {

		skeletonRenderer = new SkeletonRenderer();

		atlas = new TextureAtlas(Gdx.files.internal("lift/skeleton.atlas"));
		SkeletonJson json = new SkeletonJson(atlas);
		json.setScale(scale);
		// The reader applies scale while loading, so the skeleton is built at the lift's on-screen
		// size.
		skeletonData = json.readSkeletonData(Gdx.files.internal("lift/skeleton.skel"));
		skeleton = new Skeleton(skeletonData);
		liftBone = skeleton.getBone("lift");
		// World transforms must be current before bone world positions are read for the lights
		// below.
		skeleton.updateWorldTransform();

		leftBone = skeleton.getBone("bone8");
		middleBone = skeleton.getBone("bone9");
		rightBone = skeleton.getBone("bone10");

		// Each glow sits slightly below its bone, with the same offsets act() keeps every frame.
		leftGlow = new PointLight(RiftGame.getInstance().gameScreen.worldRenderer, 10, this.tint, 150f
				* GameConfig.getScale(), leftBone.getWorldX(), leftBone.getWorldY() - 10f * GameConfig.getScale());

		leftGlow.setXray(true);

		middleGlow = new PointLight(RiftGame.getInstance().gameScreen.worldRenderer, 12, this.tint, 250f
				* GameConfig.getScale(), middleBone.getWorldX(), middleBone.getWorldY() - 20f * GameConfig.getScale());
		middleGlow.setXray(true);

		rightGlow = new PointLight(RiftGame.getInstance().gameScreen.worldRenderer, 10, this.tint, 150f
				* GameConfig.getScale(), rightBone.getWorldX(), rightBone.getWorldY() - 10f * GameConfig.getScale());
		rightGlow.setXray(true);

		liftBone = skeleton.getRoot();
		// Centres the skeleton in the base screen, nudged 33 scaled to the right; with a base
		// width of 1000, a data width of 800 and a game scale of 1, x = 500 − 164 + 33 = 369.
		liftBone.setPosition(GameConfig.getBaseWidth() / 2f - skeletonData.getWidth() * scale / 2 + 33f * GameConfig.getScale(),
				GameConfig.getBaseHeight() / 2f - skeletonData.getHeight() * scale / 2);

		// The lift actor is not a child of this group, so act() and draw() call it by hand. It is
		// made first, so the positionChanged() below moves it and not the previous scene's main
		// character; hatImage is not set yet, which is why that method checks it for null.
		RiftGame.getInstance().gameScreen.mainCharacter = new LiftActor();
		setPosition(liftBone.getX(), liftBone.getY());
		skeleton.updateWorldTransform();

		AnimationStateData stateData = new AnimationStateData(skeletonData);
		animationState = new AnimationState(stateData);
		animationState.addListener(new LiftAnimListener(this));
		moveDuration = skeletonData.findAnimation(firstMove).getDuration();

		RiftGame.getInstance().gameScreen.mainCharacter.setPosition(
				skeleton.getX() + 470f * GameConfig.getScale(), getY() + 225f * GameConfig.getScale());

		// Unlike the main character, this actor becomes a child, so the group's own act() and
		// draw() handle it.
		RiftGame.getInstance().gameScreen.secondaryActor = new BoyActor();
		RiftGame.getInstance().gameScreen.secondaryActor.setPosition(
				skeleton.getX() - 50f * GameConfig.getScale(), getY() - 35f * GameConfig.getScale());
		this.addActor(RiftGame.getInstance().gameScreen.secondaryActor);

		fireflyLeft = new ParticleEffect();
		fireflyCenter = new ParticleEffect();
		fireflyRight = new ParticleEffect();
		fireflyLeft.load(Gdx.files.internal("particle/fireflies/fireflies_yellow"),
				Gdx.files.internal("particle/fireflies"));
		fireflyCenter.load(Gdx.files.internal("particle/fireflies/fireflies_yellow"),
				Gdx.files.internal("particle/fireflies"));
		fireflyRight.load(Gdx.files.internal("particle/fireflies/fireflies_yellow"),
				Gdx.files.internal("particle/fireflies"));
		fireflyLeft.start();
		fireflyCenter.start();
		fireflyRight.start();
		fireflyLeft.setPosition(leftGlow.getX(), leftGlow.getY());
		fireflyCenter.setPosition(middleGlow.getX(), middleGlow.getY());
		fireflyRight.setPosition(rightGlow.getX(), rightGlow.getY());

		Texture hatTex = AssetLoader.manager.get("images/hat.png", Texture.class);
		hatTex.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		hatImage = new Image(hatTex);
		hatImage.setScale(0.38f);
		hatImage.setRotation(90f);
		hatImage.setPosition(getX() + skeletonData.getWidth() * scale - hatImage.getWidth() * hatImage.getScaleX() / 3f
				+ 30f * GameConfig.getScale(), getY() + 340f * GameConfig.getScale());
		goblinSpawner = new EnemySpawner(this, EnemyType.goblin_lift);
		goblinSpawner.start();

		// The bats come back with the lift; a spawner still scheduled is stopped first.
		RiftGame.getInstance().gameScreen.hud.enemySpawner.stop();
		RiftGame.getInstance().gameScreen.hud.enemySpawner.start();

		liftMusic = AssetLoader.manager.get("music/lift_down.mp3", Music.class);
		// Started and at once paused, so it stays silent until the listener's play() on the first
		// move resumes it.
		liftMusic.setLooping(true);
		liftMusic.play();
		liftMusic.pause();

		// A separate Timer lets onTap() and onFling() stop and clear the drop task without
		// touching tasks on the shared Timer.schedule timer.
		dropTimer = new Timer();
		dropTask = new LiftDropTask(this);
		moveAnimation = skeletonData.findAnimation(firstMove);
		addListener(GestureController.dragOnTouch(this));
	}

	/**
	 * Returns the move animation that follows the current one.
	 */
	String nextMove() {
		// Cycles move1, move2, move3, move4 and back to move1.
		if(currentMove.equals(firstMove)) {
			return secondMove;
		} else if(currentMove.equals(secondMove)) {
			return thirdMove;
		} else if(currentMove.equals(thirdMove)) {
			return fourthMove;
		} else if(currentMove.equals(fourthMove)) {
			return firstMove;
		}
		return firstMove;
	}

	/**
	 * Resumes every visible burrow actor among the children.
	 */
	public void refreshChildren() {
		for(Actor actor : getChildren()) {
			if(actor instanceof BurrowActor && actor.isVisible()) {
				((BurrowActor) actor).resume();
			}
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// The skeleton is posed before time advances, then world transforms are recomputed so the
		// glows below read this frame's bone positions.
		animationState.apply(skeleton);
		animationState.update(delta);
		skeleton.updateWorldTransform();

		RiftGame.getInstance().gameScreen.mainCharacter.act(delta);
		// The glows follow their bones, and the fireflies are then moved onto the glows.
		leftGlow.setPosition(leftBone.getWorldX(), leftBone.getWorldY() - 10f * GameConfig.getScale());
		middleGlow.setPosition(middleBone.getWorldX(), middleBone.getWorldY() - 20f * GameConfig.getScale());
		rightGlow.setPosition(rightBone.getWorldX(), rightBone.getWorldY() - 10f * GameConfig.getScale());

		fireflyLeft.update(delta);
		fireflyCenter.update(delta);
		fireflyRight.update(delta);
		fireflyLeft.setPosition(leftGlow.getX(), leftGlow.getY());
		fireflyCenter.setPosition(middleGlow.getX(), middleGlow.getY());
		fireflyRight.setPosition(rightGlow.getX(), rightGlow.getY());

		if(smokeEffect != null) {
			smokeEffect.update(delta);
			// From the first frame on, this replaces the start position set in startSmoke().
			smokeEffect.setPosition(GameConfig.getBaseWidth() / 2f - 120f * GameConfig.getScale(), getY() + 750f
					* GameConfig.getScale());
		}
	}

	/**
	 * Starts the smoke effect above the lift.
	 */
	public void startSmoke() {
		// Loaded on demand; from the next act() on, the effect is updated, drawn and repositioned
		// every frame.
		smokeEffect = new ParticleEffect();
		smokeEffect.load(Gdx.files.internal("particle/smoke/smoke"), Gdx.files.internal("particle/smoke"));
		smokeEffect.start();

		smokeEffect.setPosition(GameConfig.getBaseWidth() / 2f - 50f * GameConfig.getScale(), getY() + 600f
				* GameConfig.getScale());
	}

	/**
	 * A touch hits a child first, then the lift wherever its skeleton is drawn.
	 */
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		Actor child = super.hit(x, y, touchable);
		return child != null ? child : GestureController.hitDrawn(this, skeleton, x, y);
	}

	@Override
	public void onDragStart() {
		// Ignored during a drop. While a move plays, at most one more is queued, until the
		// listener's end() clears moveQueued. currentMove is not advanced here; the listener sets
		// it.
		if(!dropping) {
			if(moving) {
				if(!moveQueued) {
					// Queued behind the playing move on track 0; the listener's start() records it
					// when it begins.
					animationState.addAnimation(0, nextMove(), false, 0f);
					moveQueued = true;
				}
			} else {
				moveQueued = false;
				// Nothing is moving, so this replaces whatever is on track 0 at once.
				animationState.setAnimation(0, nextMove(), false);
			}
		}

	}

	@Override
	public void dispose() {
		// A running drop is stopped first, so the drop timer stops firing LiftDropTask on this
		// lift.
		if(dropping) {
			onFling();
		}
		atlas.dispose();
		leftGlow.remove();
		middleGlow.remove();
		rightGlow.remove();
		fireflyLeft.dispose();
		fireflyCenter.dispose();
		fireflyRight.dispose();
		if(smokeEffect != null) {
			smokeEffect.dispose();
		}
		goblinSpawner.dispose();
		liftMusic.stop();
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// Smoke is drawn behind the skeleton; then come the hat, the main character and the
		// children, with the fireflies on top.
		if(smokeEffect != null) {
			smokeEffect.draw(batch);
		}
		// The batch must be a PolygonSpriteBatch, or this cast throws ClassCastException.
		skeletonRenderer.draw((PolygonSpriteBatch) batch, skeleton);
		hatImage.draw(batch, parentAlpha);

		RiftGame.getInstance().gameScreen.mainCharacter.draw(batch, parentAlpha);

		super.draw(batch, parentAlpha);

		fireflyLeft.draw(batch);
		fireflyCenter.draw(batch);
		fireflyRight.draw(batch);
	}

	@Override
	public Vector2 getPosition() {
		return new Vector2(getX(), getY());
	}

	@Override
	public int getRightBound() {
		// Truncated to int; with a base height of 1280, a data height of 1000 and a game scale of
		// 1, 1280 − 410 = 870.
		return (int) (GameConfig.getBaseHeight() - skeletonData.getHeight() * scale);
	}

	@Override
	public int getLeftBound() {
		return (int) (50f * GameConfig.getScale());
	}

	@Override
	public float getMoveDuration() {
		return moveDuration;
	}

	@Override
	public void onDragEnd() {
		// A drag end during a drop ends the drop first, so the burst starts from normal mode.
		if(dropping) {
			onFling();
		}
		SoundEffects.playTimeSpeed();
		// The whole burst is one moveBy of burstDistance over burstSeconds, matched by one level
		// scroll below.
		addAction(Actions.moveBy(0, -GameConfig.getBurstDistance(), GameConfig.burstSeconds));
		BoyActor boy = (BoyActor) RiftGame.getInstance().gameScreen.secondaryActor;
		// The boy's idle track and timer are cleared and his lift animation is stretched to last
		// the burst, then bonus_lift2 follows it.
		boy.animationState.clearTrack(boy.idleTrack);
		boy.idleTimer.stop();
		boy.idleTimer.clear();
		boy.skeleton.setBonesToSetupPose();
		boy.liftAnim.setDuration(GameConfig.burstSeconds);
		boy.animationState.setAnimation(boy.idleTrack, boy.liftAnim, false);
		boy.animationState.addAnimation(boy.idleTrack, "bonus_lift2", false, 0);

		((LiftActor) RiftGame.getInstance().gameScreen.mainCharacter).showBonus();

		// Queues about burstSeconds / moveDuration − 2 moves, e.g. 3 / 0.5 = 6 gives i = 1..4, four
		// moves. currentMove is advanced inside the loop so each nextMove() differs.
		for(int i = 1; i < GameConfig.burstSeconds / moveDuration - 1; i++) {
			// With moveDuration already equal to burstSeconds, as on a second drag end during a
			// burst, the bound is 1 − 1 = 0 and the loop is skipped.
			String move = nextMove();
			animationState.addAnimation(0, move, false, 0f);
			currentMove = move;
		}

		// While moveDuration equals burstSeconds, the listener records moves without adding its own
		// per-move moveBy or scroll. LiftResetTask ends this after burstSeconds.
		moveDuration = GameConfig.burstSeconds;
		RiftGame.getInstance().gameScreen.levelGroup.tick(GameConfig.getBurstDistance());
		Timer.schedule(new LiftResetTask(this), GameConfig.burstSeconds);
	}

	private Timer	dropTimer;
	private Task	dropTask;
	final Animation moveAnimation;

	@Override
	public void onTap() {
		if(!dropping) {
			// Set first so onDragStart() ignores taps and the listener skips its per-move moveBy during the
			// drop.
			dropping = true;
			BoyActor boy = (BoyActor) RiftGame.getInstance().gameScreen.secondaryActor;
			boy.animationState.clearTrack(boy.idleTrack);
			boy.idleTimer.stop();
			boy.idleTimer.clear();
			boy.skeleton.setBonesToSetupPose();
			boy.liftAnim.setDuration(GameConfig.burstSeconds * 5);
			boy.animationState.setAnimation(boy.idleTrack, boy.liftAnim, false);

			((LiftActor) RiftGame.getInstance().gameScreen.mainCharacter).raiseBonus();

			// The listener's start() sets currentMove when this move begins, so LiftDropTask's
			// next nextMove() follows on from it.
			animationState.setAnimation(0, nextMove(), false);
			addAction(Actions.moveBy(0f, -dropDistance, moveAnimation.getDuration()));
			moveDuration = moveAnimation.getDuration();
			RiftGame.getInstance().gameScreen.levelGroup.tick(dropDistance);
			// Any schedule left from an earlier drop is cleared, so only one repeating task runs.
			dropTimer.stop();
			dropTimer.clear();
			// The first step happens right here. The task repeats every moveAnimation.getDuration() seconds
			// after that, matching the moveBy length, so each step starts as the previous one
			// ends.
			dropTimer.scheduleTask(dropTask, moveAnimation.getDuration(), moveAnimation.getDuration());
			dropTimer.start();
		}
	}

	@Override
	public void onFling() {
		if(dropping) {
			if(dropTimer != null) {
				dropTimer.stop();
				dropTimer.clear();
			}
			BoyActor boy = (BoyActor) RiftGame.getInstance().gameScreen.secondaryActor;
			boy.animationState.setAnimation(boy.idleTrack, "bonus_lift2", false);

			((LiftActor) RiftGame.getInstance().gameScreen.mainCharacter).playBonusMan2();
			dropping = false;
			moveDuration = moveAnimation.getDuration();
			// Every action on the lift is cleared, so the drop step in progress stops where it is;
			// the level group's actions are cleared too.
			clearActions();
			RiftGame.getInstance().gameScreen.levelGroup.clearActions();
		}
	}

	@Override
	protected void positionChanged() {
		// Only y follows the group; the root bone keeps the x set in the constructor.
		liftBone.setPosition(liftBone.getX(), getY());
		skeleton.updateWorldTransform();
		// The same x offset, 470 scaled, as in the constructor.
		if(RiftGame.getInstance().gameScreen != null && RiftGame.getInstance().gameScreen.mainCharacter != null)
			RiftGame.getInstance().gameScreen.mainCharacter.setPosition(skeleton.getX() + 470f * GameConfig.getScale(),
					getY() + 225f * GameConfig.getScale());
		if(hatImage != null) {
			hatImage.setPosition(getX() + skeletonData.getWidth() * scale - hatImage.getWidth() * hatImage.getScaleX() / 3f
					+ 30f * GameConfig.getScale(), getY() + 340f * GameConfig.getScale());
		}
	}
}
