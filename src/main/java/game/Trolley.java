/*
 * Cart group driven by a Spine skeleton: a looping hold animation plays on track 0, while single
 * step motions or a looping bonus motion play on track 1. Each frame, act advances the animation
 * state, and positionChanged copies the group's position onto the trolley bone and then moves the
 * point light and fireflies to the light bone. Because of this, moveBy actions on the group carry
 * the skeleton, glow and children together. TrolleyEventListener records which motion started and
 * plays or pauses the looping roll sound. The constructor also creates the boy and the old man as
 * children and starts the bat and rat spawners.
 */
package game;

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
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Disposable;
import app.goblin.EnemySpawner;
import app.goblin.EnemyType;
import app.goblin.RatEnemy;
import app.rope.AnimatedActor;
import app.core.AssetLoader;
import app.core.GameConfig;
import calbebex.rift.RiftGame;

/**
 * Cart actor that advances one box per beat, carrying the boy, the old man, a glow,
 * fireflies and trolley rats.
 */
public final class Trolley extends Group implements Disposable {

	final String holdAnimation = "hol";
	final String motion1Animation = "motion_1";
	final String motion2Animation = "motion_2";
	final String motion3Animation = "motion_3";
	final String motion4Animation = "motion_4";
	final String bonusAnimation = "motion_bonus";
	private final Skeleton skeleton;
	private Bone trolleyBone;
	private Bone lightBone;
	private PointLight glow;
	private final TextureAtlas atlas;
	private final SkeletonRenderer renderer;
	private final SkeletonData skeletonData;
	private boolean finishing;
	/**
	 * Track 0 carries the looping hold animation and track 1 carries the motions, so clearing
	 * track 1 leaves the hold running.
	 */
	private int baseTrack = 0;
	private int motionTrack = 1;
	ParticleEffect fireflies;
	Animation bonusMotion;
	String currentMotion;
	AnimationState animationState;
	Music rollSound;
	OldManActor oldMan;
	private final EnemySpawner ratSpawner;

	public Trolley() {
		this.renderer = new SkeletonRenderer();
		this.atlas = new TextureAtlas(Gdx.files.internal("trolley/skeleton.atlas"));
		SkeletonJson skeletonLoader = new SkeletonJson(this.atlas);
		skeletonLoader.setScale(GameConfig.getSkeletonScale());
		this.skeletonData = skeletonLoader.readSkeletonData(Gdx.files.internal("trolley/skeleton.skel"));
		this.skeleton = new Skeleton(this.skeletonData);
		this.trolleyBone = this.skeleton.getBone("bone_trolley");
		this.lightBone = this.skeleton.getBone("light");

		Color tint = new Color(1.0F, 0.91F, 0.46F, 0.9F);
		
		// Light with 14 rays and a reach of 300 × scale, placed at the light bone before any
		// positionChanged call.
		this.glow = new PointLight(RiftGame.getInstance().gameScreen.worldRenderer, 14, tint, 300 * GameConfig.getScale(), this.lightBone.getWorldX(), this.lightBone.getWorldY());
		this.glow.setSoft(false);
		// With x-ray on, the light's rays are not blocked by physics bodies.
		this.glow.setXray(true);
		
		this.fireflies = new ParticleEffect();
		this.fireflies.load(Gdx.files.internal("particle/fireflies/fireflies_yellow"), Gdx.files.internal("particle/fireflies"));
		this.fireflies.scaleEffect(2f * GameConfig.getScale());
		this.fireflies.start();
		this.fireflies.setPosition(this.glow.getX(), this.glow.getY());

		if (this.skeletonData != null) {

			AnimationStateData stateData = new AnimationStateData(skeletonData);
			this.animationState = new AnimationState(stateData);
			this.bonusMotion = skeletonData.findAnimation(bonusAnimation);
			this.animationState.setAnimation(this.baseTrack, this.holdAnimation, true);
			this.animationState.addListener(new TrolleyEventListener(this));
		}

		this.trolleyBone.setPosition(GameConfig.getScale() * 150f, GameConfig.getScale() * 410f);
		this.setPosition(GameConfig.getScale() * 150f, GameConfig.getScale() * 410f);

		this.currentMotion = motion1Animation;

		// The boy is stored on the game screen as secondaryActor and is also added as a child, so
		// he moves with the cart.
		RiftGame.getInstance().gameScreen.secondaryActor = new BoyActor(0.38f * GameConfig.getScale());
		RiftGame.getInstance().gameScreen.secondaryActor.setPosition(this.skeleton.getX() - 250 * GameConfig.getScale(), this.skeleton.getY() + GameConfig.getScale() * 150);
		this.addActor(RiftGame.getInstance().gameScreen.secondaryActor);

		this.oldMan = new OldManActor();
		this.oldMan.setPosition(this.skeleton.getX() + 100 * GameConfig.getScale(), this.skeleton.getY() + 160 * GameConfig.getScale());
		this.addActor(oldMan);

		this.rollSound = AssetLoader.manager.get("music/cart_roll.mp3", Music.class);
		this.rollSound.setLooping(true);
		// The sound is started and paused at once, so the loop is ready but silent until the
		// listener calls play when a motion starts.
		this.rollSound.play();
		this.rollSound.pause();
		// The bats come back with the cart; a spawner still scheduled is stopped first.
		RiftGame.getInstance().gameScreen.hud.enemySpawner.stop();
		RiftGame.getInstance().gameScreen.hud.enemySpawner.start();
		
		ratSpawner = new EnemySpawner(this, EnemyType.trolley_rat);
		ratSpawner.start();
	}

	private String nextMotion() {
		// Cycles motion_1 → motion_2 → motion_3 → motion_4 → motion_1; any other current name,
		// such as the bonus motion, yields motion_1.
		String nextMotion = motion1Animation;
		if (currentMotion.equals(motion1Animation)) {
			nextMotion = motion2Animation;
		} else if (currentMotion.equals(motion2Animation)) {
			nextMotion = motion3Animation;
		} else if (currentMotion.equals(motion3Animation)) {
			nextMotion = motion4Animation;
		} else if (currentMotion.equals(motion4Animation)) {
			nextMotion = motion1Animation;
		}

		return nextMotion;
	}

	public final void pauseAll() {
		this.rollSound.pause();
		for (Actor child : getChildren()) {
			if (child instanceof RatEnemy) {
				if (child.isVisible()) {
					((RatEnemy) child).pause();
				}
			}
		}
	}

	@Override
	public final void act(float delta) {
		super.act(delta);
		this.animationState.update(delta);
		this.animationState.apply(this.skeleton);
		this.fireflies.update(delta);
		// This runs every frame, not only on moves, so animated bones get their world transform
		// and the glow follows the light bone.
		this.positionChanged();
	}

	public final void advanceMotion() {
		// Plays the next motion once and queues the one after it. From motion_1 this plays
		// motion_2 and queues motion_3; the listener sets currentMotion to motion_3 when that
		// starts, so the next call plays motion_4.
		this.currentMotion = nextMotion();
		this.animationState.setAnimation(this.motionTrack, this.currentMotion, false);
		this.animationState.addAnimation(this.motionTrack, nextMotion(), false, 0);

		// The cart's step takes the main character's move duration, so the two move at the same
		// pace.
		this.addAction(Actions.moveBy(GameConfig.getStepDistance(), 0, RiftGame.getInstance().gameScreen.mainCharacter.getMoveDuration()));
	}

	public final void playBonus() {
		this.animationState.setAnimation(motionTrack, this.bonusMotion, true);
		// Covers two thirds of the burst distance over GameConfig.burstSeconds while the bonus
		// motion loops, e.g. 200 when the burst distance is 300.
		this.addAction(Actions.moveBy(GameConfig.getBurstDistance() * 2 / 3, 0, GameConfig.burstSeconds));
	}

	public final void startBonusExit() {
		this.finishing = true;
		this.animationState.setAnimation(this.motionTrack, this.bonusMotion, true);
		this.addAction(Actions.moveBy(AnimatedActor.baseOffset / 2.0f, 0, 0.5f));
	}

	@Override
	public final void dispose() {
		// The old man is disposed before his reference is cleared.
		oldMan.dispose();
		ratSpawner.dispose();
		oldMan = null;
		this.glow.remove();
		this.fireflies.dispose();
		this.atlas.dispose();
		this.animationState.clearTracks();
		this.clearChildren();
		this.clearActions();
		this.remove();
		this.rollSound.stop();
	}

	@Override
	public final void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		// The cast requires the stage to draw with a PolygonSpriteBatch. Children are drawn first,
		// then the skeleton, then the fireflies on top.
		this.renderer.draw((PolygonSpriteBatch) batch, skeleton);
		this.fireflies.draw(batch);
	}

	public final void reset() {
		this.clearActions();
		this.animationState.clearTrack(this.motionTrack);
		this.skeleton.setBonesToSetupPose();
		this.rollSound.pause();
		// Setting motion_4 makes the next advanceMotion start the cycle at motion_1.
		this.currentMotion = "motion_4";
		this.finishing = false;
	}

	public final void stopMotion() {
		this.animationState.clearTrack(this.motionTrack);
		this.skeleton.setBonesToSetupPose();
		this.rollSound.pause();
		this.currentMotion = "motion_4";
	}

	@Override
	protected final void positionChanged() {
		// The trolley bone mirrors the group's position. The world transform must be updated
		// before the light bone's world coordinates are read.
		this.trolleyBone.setX(this.getX());
		this.trolleyBone.setY(this.getY());
		this.skeleton.updateWorldTransform();
		this.glow.setPosition(this.lightBone.getWorldX(), this.lightBone.getWorldY());
		this.fireflies.setPosition(this.glow.getX(), this.glow.getY());
	}
}
