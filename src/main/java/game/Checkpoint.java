/*
 * Builds and runs a vertically scrolling level backdrop: three tall images stacked in a loop,
 * plus, on level 0, a checkpoint background with drifting clouds and a rotating wave. Each call to
 * animate or tick first updates the stage counter from the background's Y, then moves every child
 * by the scroll amount, then wraps images that have left the view. animate then also snaps the
 * box2d platform bodies of levels 2 and 6 onto the image of their row. Platform bodies sit in
 * three row lists matching the three images, and the next and previous lookups walk those lists as
 * one cycle, row1 to row2 to row3 and back. Rope images on level 3, drops and fireflies on level 6
 * are also children, so they scroll with the images.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import app.core.AssetLoader;
import app.core.GameConfig;
import app.core.Hitbox;
import app.core.LevelLoader;
import app.core.LevelShape;
import game.scene.effects.DropActor;
import game.scene.effects.FirefliesActor;
import game.screens.GameScreen;
import calbebex.rift.RiftGame;

/**
 * Scrolling level background made of three wrapping images. Some levels also get box2d hitboxes,
 * loaded from a separate .json file per level.
 */
public final class Checkpoint extends BaseScreenGroup {

	/**
	 * Set only by initCheckpoint, so it is non-null just on level 0; trackScroll treats null as no
	 * checkpoint screen and pins stage at 3.
	 */
	private Image background;

	/**
	 * Cloud drifts; each covers the base width divided by 0.72, about 667 units for a width of
	 * 480, and its duration sets how fast that cloud moves.
	 */
	MoveByAction nearRightMove, farRightMove, farLeftMove, nearLeftMove;

	/**
	 * Platform bodies per scroll image: row1 rides on firstImage, row2 on secondImage, row3 on
	 * thirdImage. List order is the order the platform lookups step through. Null until
	 * buildLevel2 or buildLevel6 runs.
	 */
	ArrayList<Body> row1Bodies, row2Bodies, row3Bodies;
	/**
	 * One static wall body per image, created only by buildLevel2.
	 */
	Body row1Walls, row2Walls, row3Walls;

	/**
	 * One rope per scroll image, used on level 3.
	 */
	Image ropeTop, ropeMiddle, ropeBottom;
	private Image wave;
	Image cloud1, cloud2, cloud3, cloud4;

	/**
	 * Whole screen heights the background has scrolled above 0, as computed by trackScroll; 3 when
	 * there is no background.
	 */
	public int stage = 0;

	/**
	 * Level 0 builds the checkpoint scene and lowers the group by the background's height, so the
	 * background's top edge sits at y 0. Any other level loads images/scroll/<level>_1 to _3,
	 * stacks them downward from 0 and starts with stage at 3.
	 */
	public Checkpoint (int level) {

		if (level == 0) {
			initCheckpoint();
			setY(-background.getHeight());
		} else {
			stage = 3;

			if (level == 0) {
				initCheckpoint();
			} else {
				// Each image's top meets the bottom of the one before it; with heights of 800 the
				// Ys are -800, -1600 and -2400.
				firstImage = new Image(AssetLoader.manager.get("images/scroll/" + level + "_1.jpg", Texture.class));
				firstImage.setPosition(0, -firstImage.getHeight());

				secondImage = new Image(AssetLoader.manager.get("images/scroll/" + level + "_2.jpg", Texture.class));
				secondImage.setPosition(0, firstImage.getY() - secondImage.getHeight());

				thirdImage = new Image(AssetLoader.manager.get("images/scroll/" + level + "_3.jpg", Texture.class));
				thirdImage.setPosition(0, secondImage.getY() - thirdImage.getHeight());

				// Clearing before adding leaves the three images as the first children, so they
				// draw under the ropes added next.
				clearChildren();

				// Add images to the stage
				addActor(firstImage);
				addActor(secondImage);
				addActor(thirdImage);

				// Only level 3 gets ropes at construction; setState adds them for level 3 too.
				if (level == 3) {
					addRopes();
				}
			}
		}
	}

	/**
	 * Moves every child, not just the images, vertically by moveAmount, and does nothing while the
	 * group is inactive. With a screen and isLerp the move is eased over the screen's move
	 * duration; otherwise it is a zero-duration moveBy. Without a screen, or for a lerp, both
	 * bound checks are skipped.
	 */
	private void moveScrolls (float moveAmount, boolean isLerp) {
		if (active) {
			// Blocks a move that pushes further past a bound: upward while the screen's y is above
			// its right bound, or downward while it is below its left bound.
			if (screen == null || isLerp || (!(screen.getPosition().y > screen.getRightBound() && moveAmount > 0) && !(screen.getPosition().y < screen.getLeftBound() && moveAmount < 0))) {
				// A second gate allows moves only while the screen's y lies from 0 to the base
				// height minus 100 scaled units; for a height of 800 at scale 1 that is 0 to 700.
				if (screen == null || isLerp || (!(screen.getPosition().y > GameConfig.getBaseHeight() - (100 * GameConfig.getScale())) && !(screen.getPosition().y < 0))) {
					for (int i = 0; i < getChildren().size; i++) {
						if (isLerp && screen != null) {
							// Each call queues its own action on the child; since moveBy is
							// relative, moves still running from earlier calls keep adding to it
							// in parallel.
							getChildren().get(i).addAction(Actions.moveBy(0, moveAmount, screen.getMoveDuration(), Interpolation.linear));
						} else {
							getChildren().get(i).addAction(Actions.moveBy(0, moveAmount));
						}
					}
				}
			}
		}
	}

	/**
	 * Spawn falling objects if viewable at top area of the scroll
	 * 
	 * @param b checkpoint body to emit from
	 * @return true if a hazard was created from this checkpoint body
	 */
	private boolean spawnHazard (Body b) {
		// Spawns only when the body's lowest point, body y plus the hitbox's minY, lies strictly
		// between 0 and the base height. A body at y -500 with minY 600 has its bottom at 100, so
		// it qualifies.
		if (b.getPosition().y + ((Hitbox) b.getUserData()).getMinY() < GameConfig.getBaseHeight() && b.getPosition().y + ((Hitbox) b.getUserData()).getMinY() > 0) {
			// Hitboxes without an anchor X never spawn a drop.
			if (((Hitbox) b.getUserData()).getAnchorX() != null) {

				Hitbox userData = (Hitbox) b.getUserData();

				DropActor drop = new DropActor(userData);

				// The drop starts at the anchor's x, two scaled units above the platform's bottom
				// edge.
				drop.setPosition(userData.getAnchorX(), b.getPosition().y + userData.getMinY() + 2 * GameConfig.getScale());

				// As a child of this group, the drop is scrolled by moveScrolls like the images.
				addActor(drop);

				return true;
			}
		}

		return false;
	}

	/**
	 * Finds which screen-height band the background's Y is in and adds the change since the last
	 * call to the game screen's progressLevel. With a base height of 800 and a Y of 1700, 1700 /
	 * 799.9992 truncates to band 2.
	 */
	private void trackScroll () {
		if (background == null) {
			stage = 3;
		} else {
			int newStage = (int) (background.getY() / (GameConfig.getBaseHeight() * 0.999999f));

			// The delta is applied only when its size is under 100 scaled units; a larger jump
			// updates stage without touching progressLevel.
			if (Math.abs(newStage - stage) < (100 * GameConfig.getScale())) {
				GameScreen gameScreen = RiftGame.getInstance().gameScreen;
				// Once progressLevel rises above 0, the cloud loops set up in initCheckpoint stop
				// queuing new laps.
				gameScreen.progressLevel = (gameScreen.progressLevel + newStage - stage);
			}

			stage = newStage;
		}
	}

	/**
	 * The three images form a fixed loop: first above second above third. One that drifts past 1.5
	 * screen heights above 0 is moved under the image that follows it in the loop. One that drifts
	 * past 1.5 screen heights below 0 is moved on top of the image it follows. The checks run in
	 * order, and each later check reads the Y the earlier ones may have just changed.
	 */
	private void wrapScrolls () {
		// With a base height of 800 the limit is 1200: firstImage at 1250, above a thirdImage at
		// -1000, moves to -1000 - 800 = -1800 when its height is 800.
		if (firstImage.getY() > GameConfig.getBaseHeight() * 1.5f) {
			firstImage.setY(thirdImage.getY() - firstImage.getHeight());
		}
		if (firstImage.getY() < -GameConfig.getBaseHeight() * 1.5f) {
			// getTop is Y plus height, so firstImage is placed flush on top of secondImage.
			firstImage.setY(secondImage.getTop());
		}

		if (secondImage.getY() > GameConfig.getBaseHeight() * 1.5f) {
			secondImage.setY(firstImage.getY() - secondImage.getHeight());
		}
		if (secondImage.getY() < -GameConfig.getBaseHeight() * 1.5f) {
			secondImage.setY(thirdImage.getTop());

		}
		if (thirdImage.getY() > GameConfig.getBaseHeight() * 1.5f) {
			thirdImage.setY(secondImage.getY() - thirdImage.getHeight());
		}
		if (thirdImage.getY() < -GameConfig.getBaseHeight() * 1.5f) {
			thirdImage.setY(firstImage.getTop());

		}
	}

	/**
	 * Creates three rope images, each centered horizontally at the bottom of one scroll image. All
	 * three are centered with ropeTop's width, which matches the others because they share one
	 * texture.
	 */
	private void addRopes () {
		ropeTop = new Image(AssetLoader.manager.get("images/scroll/rope.png", Texture.class));
		ropeMiddle = new Image(AssetLoader.manager.get("images/scroll/rope.png", Texture.class));
		ropeBottom = new Image(AssetLoader.manager.get("images/scroll/rope.png", Texture.class));

		ropeTop.setPosition(GameConfig.getBaseWidth() / 2 - ropeTop.getWidth() / 2, firstImage.getY());
		ropeMiddle.setPosition(GameConfig.getBaseWidth() / 2 - ropeTop.getWidth() / 2, secondImage.getY());
		ropeBottom.setPosition(GameConfig.getBaseWidth() / 2 - ropeTop.getWidth() / 2, thirdImage.getY());

		// animate then keeps their Y in step with the images while the level selector is on level
		// 3.
		addActor(ropeTop);
		addActor(ropeMiddle);
		addActor(ropeBottom);

	}

	// Spawns at most one hazard, from the first visible body found
	private void spawnHazards () {
		// Feeding 1.0 to animate first puts every body on its image's current Y before visibility
		// is checked.
		animate(1.0f);

		// Rows are scanned 1, 2, 3, each in list order, so the first body in that order that is in
		// view wins.
		for (Body body : row1Bodies) {
			if (spawnHazard(body)) {
				return;
			}
		}

		for (Body body : row2Bodies) {
			if (spawnHazard(body)) {
				return;
			}
		}

		for (Body body : row3Bodies) {
			if (spawnHazard(body)) {
				return;
			}
		}
	}

	/**
	 * Builds the level 0 scene: background at the group origin, the three level 0 images stacked
	 * below it, four looping clouds and a hidden rotating wave. Child order sets draw order:
	 * images, then background, then clouds, then the wave on top.
	 */
	private void initCheckpoint () {
		background = new Image(AssetLoader.manager.get("images/checkpoints/0.jpg", Texture.class));

		wave = new Image(AssetLoader.manager.get("images/checkpoints/0_wave.png", Texture.class));

		cloud1 = new Image(AssetLoader.manager.get("images/checkpoints/clouds_1.png", Texture.class));
		cloud2 = new Image(AssetLoader.manager.get("images/checkpoints/clouds_2.png", Texture.class));
		cloud3 = new Image(AssetLoader.manager.get("images/checkpoints/clouds_3.png", Texture.class));
		cloud4 = new Image(AssetLoader.manager.get("images/checkpoints/clouds_4.png", Texture.class));
		
		background.setPosition(0, 0);

		firstImage = new Image(AssetLoader.manager.get("images/scroll/0_1.jpg", Texture.class));
		// firstImage hangs directly under the background, and each next image under the one
		// before.
		firstImage.setPosition(0, background.getY() - firstImage.getHeight());

		secondImage = new Image(AssetLoader.manager.get("images/scroll/0_2.jpg", Texture.class));
		secondImage.setPosition(0, firstImage.getY() - secondImage.getHeight());

		thirdImage = new Image(AssetLoader.manager.get("images/scroll/0_3.jpg", Texture.class));
		thirdImage.setPosition(0, secondImage.getY() - thirdImage.getHeight());

		// The group is emptied before anything is added, so the images are the first children and
		// draw beneath the rest.
		clearChildren();

		// Add images to the stage
		addActor(firstImage);
		addActor(secondImage);
		addActor(thirdImage);

		// Set up the background
		addActor(background);
		
		// The four actions are reused on every lap of their cloud; the shorter durations, 130 and
		// 100, make nearRight and nearLeft the faster drifts.
		nearRightMove = new MoveByAction();
		nearRightMove.setDuration(130);
		nearRightMove.setAmount(GameConfig.getBaseWidth() / .72f, 0);
		
		farRightMove = new MoveByAction();
		farRightMove.setDuration(330);
		farRightMove.setAmount(GameConfig.getBaseWidth() / .72f, 0);
		
		farLeftMove = new MoveByAction();
		farLeftMove.setDuration(300);
		farLeftMove.setAmount(-GameConfig.getBaseWidth() / .72f, 0);
		
		nearLeftMove = new MoveByAction();
		nearLeftMove.setDuration(100);
		nearLeftMove.setAmount(-GameConfig.getBaseWidth() / .72f, 0);
		
		// cloud1 and cloud2 start left of the screen and drift right; cloud3 and cloud4 start at
		// or near the right edge and drift left.
		cloud1.setPosition(-110 * GameConfig.getScale(), 900 * GameConfig.getScale());
		cloud2.setPosition(-225 * GameConfig.getScale(), 1000 * GameConfig.getScale());
		cloud3.setPosition(GameConfig.getBaseWidth(), 1100 * GameConfig.getScale());
		cloud4.setPosition(GameConfig.getBaseWidth() - 50 * GameConfig.getScale(), 850 * GameConfig.getScale());
		
		addActor(cloud1);
		addActor(cloud2);
		addActor(cloud3);
		addActor(cloud4);
		
		// After the move ends, this action sets the cloud back to a fixed X and, while
		// progressLevel is 0 or less, queues the same move and itself again, so the lap repeats
		// until progress is made. Returning true lets the current sequence finish.
		cloud1.addAction(Actions.sequence(nearRightMove, new Action() {
			@Override
			public boolean act (float delta) {
				cloud1.setPosition(-200.0f * GameConfig.getScale(), cloud1.getY());
					
				if (RiftGame.getInstance().gameScreen.progressLevel <= 0)
					cloud1.addAction(Actions.sequence(nearRightMove, this));
				
				return true;
			}
		}));
		// Same loop for cloud2, restarting each lap from 200 scaled units.
		cloud2.addAction(Actions.sequence(farRightMove, new Action() {
			@Override
			public boolean act (float delta) {
				cloud2.setPosition(200.0f * GameConfig.getScale(), cloud2.getY());
					
				if (RiftGame.getInstance().gameScreen.progressLevel <= 0)
					cloud2.addAction(Actions.sequence(farRightMove, this));
				
				return true;
			}
		}));
		// Same loop for cloud3, restarting each lap from 540 scaled units.
		cloud3.addAction(Actions.sequence(farLeftMove, new Action() {
			@Override
			public boolean act (float delta) {
				cloud3.setPosition(540.0f * GameConfig.getScale(), cloud3.getY());
					
				if (RiftGame.getInstance().gameScreen.progressLevel <= 0)
					cloud3.addAction(Actions.sequence(farLeftMove, this));
				
				return true;
			}
		}));
		// Same loop for cloud4, which restarts from its initial x.
		cloud4.addAction(Actions.sequence(nearLeftMove, new Action() {
			@Override
			public boolean act (float delta) {
				cloud4.setPosition(GameConfig.getBaseWidth() - 50.0f * GameConfig.getScale(), cloud4.getY());
					
				if (RiftGame.getInstance().gameScreen.progressLevel <= 0)
					cloud4.addAction(Actions.sequence(nearLeftMove, this));
				
				return true;
			}
		}));
		
		// The wave is centered horizontally with its bottom edge at mid-height.
		wave.setPosition(GameConfig.getBaseWidth() / 2 - wave.getWidth() / 2, GameConfig.getBaseHeight() / 2);
		addActor(wave);
		
		// With the origin at its center, rotateBy spins it in place, one full turn every 40
		// seconds, forever.
		wave.setOrigin(wave.getWidth() / 2, wave.getHeight() / 2);
		wave.addAction(Actions.forever(Actions.rotateBy(360, 40.0f)));

		// A zero-length fadeOut hides it at once; fadeInWave brings it back over one second.
		wave.addAction(Actions.fadeOut(0.0f));
	}

	/**
	 * Get the next platform in descending y order
	 * 
	 * @param currentHitbox the hitbox we'll get the following value
	 * @return the hitbox in decreasing y from given hitbox
	 */
	public final Hitbox nextPlatformData (Hitbox currentHitbox) {
		// Finds currentHitbox by equals among the bodies' user data, row by row, and returns the
		// entry after it. A row's last entry steps to the next row's first, and row3's last wraps
		// to row1's first; on level 2, 2_1_platform_right steps to 2_2_platform_left. Returns null
		// when the hitbox is in no row.
		Hitbox nextHitbox = null;

		for (int i = 0; i < row1Bodies.size(); i++) {
			if (row1Bodies.get(i).getUserData().equals((currentHitbox))) {
				if (i == row1Bodies.size() - 1) {
					nextHitbox = ((Hitbox) row2Bodies.get(0).getUserData());
				} else {
					nextHitbox = ((Hitbox) row1Bodies.get(i + 1).getUserData());

				}

				return nextHitbox;
			}
		}

		for (int i = 0; i < row2Bodies.size(); i++) {
			if (row2Bodies.get(i).getUserData().equals((currentHitbox))) {
				if (i == row2Bodies.size() - 1) {
					nextHitbox = ((Hitbox) row3Bodies.get(0).getUserData());
				} else {
					nextHitbox = ((Hitbox) row2Bodies.get(i + 1).getUserData());
				}

				return nextHitbox;
			}
		}

		for (int i = 0; i < row3Bodies.size(); i++) {
			if (row3Bodies.get(i).getUserData().equals((currentHitbox))) {
				if (i == row3Bodies.size() - 1) {
					nextHitbox = ((Hitbox) row1Bodies.get(0).getUserData());
				} else {
					nextHitbox = ((Hitbox) row3Bodies.get(i + 1).getUserData());
				}

				return nextHitbox;
			}
		}

		return null;
	}

	/**
	 * Destroy all bodies, separate from GC call
	 */
	public final void destroyBodies () {
		// Each platform body in the three rows is removed from the game screen's physics world.
		Iterator<Body> it = row1Bodies.iterator();
		while (it.hasNext()) {
			Body b = it.next();
			RiftGame.getInstance().gameScreen.physicsWorld.destroyBody(b);
		}

		it = row2Bodies.iterator();
		while (it.hasNext()) {
			Body b = it.next();
			RiftGame.getInstance().gameScreen.physicsWorld.destroyBody(b);
		}

		it = row3Bodies.iterator();
		while (it.hasNext()) {
			Body b = it.next();
			RiftGame.getInstance().gameScreen.physicsWorld.destroyBody(b);
		}

		// Wall bodies are only created by buildLevel2. Clearing them stops animate moving them.
		if (row1Walls != null) {
			RiftGame.getInstance().gameScreen.physicsWorld.destroyBody(row1Walls);
			RiftGame.getInstance().gameScreen.physicsWorld.destroyBody(row2Walls);
			RiftGame.getInstance().gameScreen.physicsWorld.destroyBody(row3Walls);
			row1Walls = row2Walls = row3Walls = null;
		}

		row1Bodies.clear();
		row2Bodies.clear();
		row3Bodies.clear();

		// animate tests row1Bodies for null before placing platform bodies, so nulling it stops
		// those updates.
		row1Bodies = null;
	}

	/**
	 * Animate the checkpoint
	 */
	@Override
	public final void animate (float delta) {
		// Wrapping runs before the bodies are placed, so each body takes its image's Y after any
		// wrap made in this call.
		trackScroll();
		moveScrolls(delta, false);
		wrapScrolls();

		// Update position of box2D bodies
		if (row1Bodies != null) {
			Iterator<Body> it = row1Bodies.iterator();
			while (it.hasNext()) {
				Body b = it.next();
				// Each body sits at its image's bottom-left corner; hitbox vertices are offsets
				// from there, which is why spawnHazard and getPlatformPosition add minY to the
				// body's y.
				b.setTransform(firstImage.getX(), firstImage.getY(), 0.0f);
			}

			it = row2Bodies.iterator();
			while (it.hasNext()) {
				Body b = it.next();
				b.setTransform(secondImage.getX(), secondImage.getY(), 0.0f);
			}

			it = row3Bodies.iterator();
			while (it.hasNext()) {
				Body b = it.next();
				b.setTransform(thirdImage.getX(), thirdImage.getY(), 0.0f);
			}
		}

		if (row1Walls != null) {
			// Walls follow their images the same way as the platforms.
			row1Walls.setTransform(firstImage.getX(), firstImage.getY(), 0.0f);
			row2Walls.setTransform(secondImage.getX(), secondImage.getY(), 0.0f);
			row3Walls.setTransform(thirdImage.getX(), thirdImage.getY(), 0.0f);
		}

		// Keep the ropes aligned with the scroll images
		if (RiftGame.getInstance().gameScreen.levelSelector.level == 3 && ropeTop != null) {
			// Only y is synced, and only while the level selector is on level 3.
			ropeTop.setPosition(ropeTop.getX(), firstImage.getY());
			ropeMiddle.setPosition(ropeMiddle.getX(), secondImage.getY());
			ropeBottom.setPosition(ropeBottom.getX(), thirdImage.getY());
		}
	}

	/**
	 * Swaps the three images' textures for the given level's when the _1 texture is loaded; the _2
	 * and _3 textures are fetched without their own check. Then builds the level's extras: bodies
	 * for levels 2 and 6, ropes for level 3.
	 */
	@Override
	public final void setState (int level) {
		if (AssetLoader.manager.isLoaded("images/scroll/" + level + "_1.jpg")) {
			// Each image gets a new Sprite drawable; actor positions and sizes stay as they were.
			firstImage.setDrawable(new SpriteDrawable(new Sprite(AssetLoader.manager.get("images/scroll/" + level + "_1.jpg", Texture.class))));
			secondImage.setDrawable(new SpriteDrawable(new Sprite(AssetLoader.manager.get("images/scroll/" + level + "_2.jpg", Texture.class))));
			thirdImage.setDrawable(new SpriteDrawable(new Sprite(AssetLoader.manager.get("images/scroll/" + level + "_3.jpg", Texture.class))));

			if (level == 2) {
				buildLevel2();
			}

			if (level == 3) {
				addRopes();
			}

			if (level == 6) {
				buildLevel6();
			}
		}
	}

	/**
	 * Get the next platform in ascending y order
	 * 
	 * @param currentHitbox the hitbox we'll get the following value
	 * @return the hitbox in increasing y from given hitbox
	 */
	public final Hitbox previousPlatformData (Hitbox currentHitbox) {
		// Mirror of nextPlatformData: steps back one entry, a row's first entry goes to the
		// previous row's last, and row1's first wraps to row3's last. On level 6, right1_6_2 steps
		// back to left2_6_1. Returns null when not found.
		Hitbox nextHitbox = null;

		for (int i = 0; i < row1Bodies.size(); i++) {
			if (row1Bodies.get(i).getUserData().equals((currentHitbox))) {
				if (i == 0) {
					nextHitbox = ((Hitbox) row3Bodies.get(row3Bodies.size() - 1).getUserData());
				} else {
					nextHitbox = ((Hitbox) row1Bodies.get(i - 1).getUserData());

				}

				return nextHitbox;
			}
		}

		for (int i = 0; i < row2Bodies.size(); i++) {
			if (row2Bodies.get(i).getUserData().equals((currentHitbox))) {
				if (i == 0) {
					nextHitbox = ((Hitbox) row1Bodies.get(row1Bodies.size() - 1).getUserData());
				} else {
					nextHitbox = ((Hitbox) row2Bodies.get(i - 1).getUserData());
				}

				return nextHitbox;
			}
		}

		for (int i = 0; i < row3Bodies.size(); i++) {
			if (row3Bodies.get(i).getUserData().equals((currentHitbox))) {
				if (i == 0) {
					nextHitbox = ((Hitbox) row2Bodies.get(row2Bodies.size() - 1).getUserData());
				} else {
					nextHitbox = ((Hitbox) row3Bodies.get(i - 1).getUserData());
				}

				return nextHitbox;
			}
		}

		return null;
	}

	/**
	 * Loads the level 2 shape file, using the 480x800 folder whenever the scale is not 1, and
	 * creates static bodies: a left and a right platform per row, then one wall body per row. Each
	 * platform gets a Hitbox built from its shape's first polygon, which is what the platform
	 * lookups compare against.
	 */
	public final void buildLevel2 () {
		// Get the .json data file
		LevelLoader levelLoader = null;

		// Get the data file
		if (GameConfig.getScale() != 1.0f) {
			levelLoader = new LevelLoader(Gdx.files.internal("images/scroll/480x800/level_2.json"));
		} else {
			levelLoader = new LevelLoader(Gdx.files.internal("images/scroll/level_2.json"));
		}

		BodyDef bodyDef = new BodyDef();
		// All bodies start at the origin; animate moves them onto their images.
		bodyDef.position.set(0, 0);

		bodyDef.type = BodyDef.BodyType.StaticBody;

		FixtureDef fixtureDef = new FixtureDef();

		fixtureDef.density = 10;
		fixtureDef.friction = 1.0f;
		// Zero restitution means nothing bounces off these platforms.
		fixtureDef.restitution = 0.0f;

		row1Bodies = new ArrayList<>();
		row2Bodies = new ArrayList<>();
		row3Bodies = new ArrayList<>();

		for (int i = 0; i < 2; i++) {
			Body row1Body = RiftGame.getInstance().gameScreen.physicsWorld.createBody(bodyDef);
			Body row2Body = RiftGame.getInstance().gameScreen.physicsWorld.createBody(bodyDef);
			Body row3Body = RiftGame.getInstance().gameScreen.physicsWorld.createBody(bodyDef);

			row1Bodies.add(row1Body);
			row2Bodies.add(row2Body);
			row3Bodies.add(row3Body);
		}

		row1Walls = RiftGame.getInstance().gameScreen.physicsWorld.createBody(bodyDef);
		row2Walls = RiftGame.getInstance().gameScreen.physicsWorld.createBody(bodyDef);
		row3Walls = RiftGame.getInstance().gameScreen.physicsWorld.createBody(bodyDef);

		levelLoader.attachShape(row1Bodies.get(0), "2_1_platform_left", fixtureDef, GameConfig.getBaseWidth());
		levelLoader.attachShape(row1Bodies.get(1), "2_1_platform_right", fixtureDef, GameConfig.getBaseWidth());

		levelLoader.attachShape(row2Bodies.get(0), "2_2_platform_left", fixtureDef, GameConfig.getBaseWidth());
		levelLoader.attachShape(row2Bodies.get(1), "2_2_platform_right", fixtureDef, GameConfig.getBaseWidth());

		levelLoader.attachShape(row3Bodies.get(0), "2_3_platform_left", fixtureDef, GameConfig.getBaseWidth());
		levelLoader.attachShape(row3Bodies.get(1), "2_3_platform_right", fixtureDef, GameConfig.getBaseWidth());

		levelLoader.attachShape(row1Walls, "2_1_walls", fixtureDef, GameConfig.getBaseWidth());
		levelLoader.attachShape(row2Walls, "2_2_walls", fixtureDef, GameConfig.getBaseWidth());
		levelLoader.attachShape(row3Walls, "2_3_walls", fixtureDef, GameConfig.getBaseWidth());

		// Wall entries are skipped, so wall bodies carry no Hitbox; only polygon 0 of each
		// platform shape feeds its Hitbox.
		for (Map.Entry<String, LevelShape> entry : levelLoader.getResult().entries.entrySet()) {
			if (!entry.getKey().contains("walls")) {
				if (entry.getKey().equals("2_1_platform_left")) {
					row1Bodies.get(0).setUserData(new Hitbox("2_1_platform_left", entry.getValue().polygons.get(0).vertices));
				}
				if (entry.getKey().equals("2_1_platform_right")) {
					row1Bodies.get(1).setUserData(new Hitbox("2_1_platform_right", entry.getValue().polygons.get(0).vertices));
				}
				if (entry.getKey().equals("2_2_platform_left")) {
					row2Bodies.get(0).setUserData(new Hitbox("2_2_platform_left", entry.getValue().polygons.get(0).vertices));
				}
				if (entry.getKey().equals("2_2_platform_right")) {
					row2Bodies.get(1).setUserData(new Hitbox("2_2_platform_right", entry.getValue().polygons.get(0).vertices));
				}
				if (entry.getKey().equals("2_3_platform_left")) {
					row3Bodies.get(0).setUserData(new Hitbox("2_3_platform_left", entry.getValue().polygons.get(0).vertices));
				}
				if (entry.getKey().equals("2_3_platform_right")) {
					row3Bodies.get(1).setUserData(new Hitbox("2_3_platform_right", entry.getValue().polygons.get(0).vertices));
				}
			}
		}
	}

	/**
	 * Same measure, move and wrap sequence as animate, but the move is eased over the screen's
	 * move duration, and bodies and ropes are not repositioned here.
	 */
	@Override
	public final void tick (float delta) {
		trackScroll();
		moveScrolls(delta, true);
		wrapScrolls();
	}

	// Get the position of the top of a platform hitbox
	public final Vector2 getPlatformPosition (Hitbox hitbox) {
		// Returns the hitbox's own minX and the platform's top in world y, body y plus minY plus
		// height: a body at -400 with minY 120 and height 30 gives -250. A hitbox found in no row
		// yields (0, 0).
		Iterator<Body> it = row1Bodies.iterator();

		while (it.hasNext()) {
			Body b = it.next();

			if (b.getUserData().equals(hitbox)) {
				return new Vector2(hitbox.getMinX(), hitbox.getHeight() + (b.getPosition().y + hitbox.getMinY()));
			}
		}

		it = row2Bodies.iterator();

		while (it.hasNext()) {
			Body b = it.next();

			if (b.getUserData().equals(hitbox)) {
				return new Vector2(hitbox.getMinX(), hitbox.getHeight() + (b.getPosition().y + hitbox.getMinY()));
			}
		}

		it = row3Bodies.iterator();

		while (it.hasNext()) {
			Body b = it.next();

			if (b.getUserData().equals(hitbox)) {
				return new Vector2(hitbox.getMinX(), hitbox.getHeight() + (b.getPosition().y + hitbox.getMinY()));
			}
		}

		return new Vector2(0, 0);
	}

	/**
	 * Same setup as buildLevel2 but with four platform bodies per row and no walls, attached as
	 * right1, left1, right2, left2, which fixes their order in the platform lookups. Hazards and
	 * fireflies are added only when the device reports a memory class above 150.
	 */
	public final void buildLevel6 () {
		// Get the .json data file
		LevelLoader levelLoader = null;

		// Get the data file
		if (GameConfig.getScale() != 1.0f) {
			levelLoader = new LevelLoader(Gdx.files.internal("images/scroll/480x800/level_6.json"));
		} else {
			levelLoader = new LevelLoader(Gdx.files.internal("images/scroll/level_6.json"));
		}

		BodyDef bodyDef = new BodyDef();
		bodyDef.position.set(0, 0);

		bodyDef.type = BodyDef.BodyType.StaticBody;

		FixtureDef fixtureDef = new FixtureDef();

		fixtureDef.density = 10;
		fixtureDef.friction = 1.0f;
		fixtureDef.restitution = 0.0f;

		row1Bodies = new ArrayList<>();
		row2Bodies = new ArrayList<>();
		row3Bodies = new ArrayList<>();

		for (int i = 0; i < 4; i++) {
			Body row1Body = RiftGame.getInstance().gameScreen.physicsWorld.createBody(bodyDef);
			Body row2Body = RiftGame.getInstance().gameScreen.physicsWorld.createBody(bodyDef);
			Body row3Body = RiftGame.getInstance().gameScreen.physicsWorld.createBody(bodyDef);

			row1Bodies.add(row1Body);
			row2Bodies.add(row2Body);
			row3Bodies.add(row3Body);
		}

		levelLoader.attachShape(row1Bodies.get(0), "right1_6_1", fixtureDef, GameConfig.getBaseWidth());
		levelLoader.attachShape(row1Bodies.get(1), "left1_6_1", fixtureDef, GameConfig.getBaseWidth());
		levelLoader.attachShape(row1Bodies.get(2), "right2_6_1", fixtureDef, GameConfig.getBaseWidth());
		levelLoader.attachShape(row1Bodies.get(3), "left2_6_1", fixtureDef, GameConfig.getBaseWidth());

		levelLoader.attachShape(row2Bodies.get(0), "right1_6_2", fixtureDef, GameConfig.getBaseWidth());
		levelLoader.attachShape(row2Bodies.get(1), "left1_6_2", fixtureDef, GameConfig.getBaseWidth());
		levelLoader.attachShape(row2Bodies.get(2), "right2_6_2", fixtureDef, GameConfig.getBaseWidth());
		levelLoader.attachShape(row2Bodies.get(3), "left2_6_2", fixtureDef, GameConfig.getBaseWidth());

		levelLoader.attachShape(row3Bodies.get(0), "right1_6_3", fixtureDef, GameConfig.getBaseWidth());
		levelLoader.attachShape(row3Bodies.get(1), "left1_6_3", fixtureDef, GameConfig.getBaseWidth());
		levelLoader.attachShape(row3Bodies.get(2), "right2_6_3", fixtureDef, GameConfig.getBaseWidth());
		levelLoader.attachShape(row3Bodies.get(3), "left2_6_3", fixtureDef, GameConfig.getBaseWidth());

		for (Map.Entry<String, LevelShape> entry : levelLoader.getResult().entries.entrySet()) {
			if (entry.getKey().equals("right1_6_1")) {
				row1Bodies.get(0).setUserData(new Hitbox("right1_6_1", entry.getValue().polygons.get(0).vertices));
			}
			if (entry.getKey().equals("left1_6_1")) {
				row1Bodies.get(1).setUserData(new Hitbox("left1_6_1", entry.getValue().polygons.get(0).vertices));
			}
			if (entry.getKey().equals("right2_6_1")) {
				row1Bodies.get(2).setUserData(new Hitbox("right2_6_1", entry.getValue().polygons.get(0).vertices));
			}
			if (entry.getKey().equals("left2_6_1")) {
				row1Bodies.get(3).setUserData(new Hitbox("left2_6_1", entry.getValue().polygons.get(0).vertices));
			}

			if (entry.getKey().equals("right1_6_2")) {
				row2Bodies.get(0).setUserData(new Hitbox("right1_6_2", entry.getValue().polygons.get(0).vertices));
			}
			if (entry.getKey().equals("left1_6_2")) {
				row2Bodies.get(1).setUserData(new Hitbox("left1_6_2", entry.getValue().polygons.get(0).vertices));
			}
			if (entry.getKey().equals("right2_6_2")) {
				row2Bodies.get(2).setUserData(new Hitbox("right2_6_2", entry.getValue().polygons.get(0).vertices));
			}
			if (entry.getKey().equals("left2_6_2")) {
				row2Bodies.get(3).setUserData(new Hitbox("left2_6_2", entry.getValue().polygons.get(0).vertices));
			}

			if (entry.getKey().equals("right1_6_3")) {
				row3Bodies.get(0).setUserData(new Hitbox("right1_6_3", entry.getValue().polygons.get(0).vertices));
			}
			if (entry.getKey().equals("left1_6_3")) {
				row3Bodies.get(1).setUserData(new Hitbox("left1_6_3", entry.getValue().polygons.get(0).vertices));
			}
			if (entry.getKey().equals("right2_6_3")) {
				row3Bodies.get(2).setUserData(new Hitbox("right2_6_3", entry.getValue().polygons.get(0).vertices));
			}
			if (entry.getKey().equals("left2_6_3")) {
				row3Bodies.get(3).setUserData(new Hitbox("left2_6_3", entry.getValue().polygons.get(0).vertices));
			}
		}

		if (RiftGame.getInstance().getDeviceServices().getMemoryClass() > 150) {
			// Runs after every Hitbox is set, since spawnHazard reads each body's user data;
			// spawns at most one drop.
			spawnHazards();

			FirefliesActor fireflies = new FirefliesActor();
			// Fireflies are children, so they scroll with the images. With a height of 800, this
			// one sits about 533 above the first image's bottom.
			fireflies.setPosition(GameConfig.getBaseWidth() - (200 * GameConfig.getScale()), firstImage.getY() + (GameConfig.getBaseHeight() * 2 / 3));
			addActor(fireflies);

			fireflies = new FirefliesActor();
			// With a base height of 800 this one sits about 711 above secondImage's bottom; the
			// next, at 3/4, sits 600 above thirdImage's.
			fireflies.setPosition((150 * GameConfig.getScale()), secondImage.getY() + (GameConfig.getBaseHeight() * 8 / 9));
			addActor(fireflies);

			fireflies = new FirefliesActor();
			fireflies.setPosition(GameConfig.getBaseWidth() - (200 * GameConfig.getScale()), thirdImage.getY() + (GameConfig.getBaseHeight() * 3 / 4));
			addActor(fireflies);
		}
	}

	/**
	 * Get the next platform in descending y order and store its top y in its topY
	 * 
	 * @param currentHitbox current position
	 * @return next position
	 */
	public final Hitbox nextPlatformAndPlace (Hitbox currentHitbox) {
		// Same stepping as nextPlatformData, but also writes the returned hitbox's topY from the
		// body it belongs to: a row2 body at y -900 with minY 200 and height 40 gives topY -660.
		Hitbox nextHitbox = null;
		Body b = null;

		for (int i = 0; i < row1Bodies.size(); i++) {
			if (row1Bodies.get(i).getUserData().equals((currentHitbox))) {
				if (i == row1Bodies.size() - 1) {
					b = row2Bodies.get(0);
					nextHitbox = ((Hitbox) b.getUserData());
					// topY receives the platform's top y in world space. It is
					// written onto the shared Hitbox and grows stale as soon as the scrolls move.
					nextHitbox.topY = b.getPosition().y + nextHitbox.getMinY() + nextHitbox.getHeight();
				} else {
					b = row1Bodies.get(i + 1);

					nextHitbox = ((Hitbox) b.getUserData());
					nextHitbox.topY = b.getPosition().y + nextHitbox.getMinY() + nextHitbox.getHeight();

				}

				return nextHitbox;
			}
		}

		for (int i = 0; i < row2Bodies.size(); i++) {
			if (row2Bodies.get(i).getUserData().equals((currentHitbox))) {
				if (i == row2Bodies.size() - 1) {
					b = row3Bodies.get(0);
					nextHitbox = ((Hitbox) b.getUserData());
					nextHitbox.topY = b.getPosition().y + nextHitbox.getMinY() + nextHitbox.getHeight();
				} else {
					b = row2Bodies.get(i + 1);
					nextHitbox = ((Hitbox) b.getUserData());
					nextHitbox.topY = b.getPosition().y + nextHitbox.getMinY() + nextHitbox.getHeight();
				}

				return nextHitbox;
			}
		}

		for (int i = 0; i < row3Bodies.size(); i++) {
			if (row3Bodies.get(i).getUserData().equals((currentHitbox))) {
				if (i == row3Bodies.size() - 1) {
					b = row1Bodies.get(0);
					nextHitbox = ((Hitbox) b.getUserData());
					nextHitbox.topY = b.getPosition().y + nextHitbox.getMinY() + nextHitbox.getHeight();
				} else {
					b = row3Bodies.get(i + 1);
					nextHitbox = ((Hitbox) b.getUserData());
					nextHitbox.topY = b.getPosition().y + nextHitbox.getMinY() + nextHitbox.getHeight();
				}

				return nextHitbox;
			}
		}

		return null;
	}

	/**
	 * Needs the ropes created by addRopes. Nulling them turns off the rope sync in animate.
	 */
	public final void removeRopes () {
		ropeTop.remove();
		ropeMiddle.remove();
		ropeBottom.remove();

		ropeTop = null;
		ropeMiddle = null;
		ropeBottom = null;
	}

	/**
	 * Needs the wave from initCheckpoint, so only level 0; fades it from the zero alpha set there
	 * to full over one second.
	 */
	public final void fadeInWave () {
		wave.addAction(Actions.fadeIn(1.0f));
	}
}
