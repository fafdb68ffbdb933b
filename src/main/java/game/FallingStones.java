/*
 * Hidden group of three stone images that a repeating timer task drops across the screen. The
 * constructor sizes and places the stones by the game scale. StoneDropTask, built with this group
 * as its owner, reads the shared random, jitter and duration fields and moves the group and the
 * stones on each run. dispose stops the timer and detaches the group.
 */
package game;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;

import java.util.Random;
import app.core.AssetLoader;
import app.core.GameConfig;

/**
 *
 * This is NOT a static asset and MUST be disposed when used
 */
public final class FallingStones extends Group implements Disposable {

	Timer.Task dropTask;
	public Image stone1;
	public Image stone2;
	public Image stone3;
	private Timer timer;
	float duration = 2.0f;
	Random random;
	int stone1Jitter, stone2Jitter;

	public FallingStones() {
		this.stone1 = new Image(AssetLoader.manager.get("images/stones/1.png", Texture.class));
		this.stone2 = new Image(AssetLoader.manager.get("images/stones/2.png", Texture.class));
		this.stone3 = new Image(AssetLoader.manager.get("images/stones/3.png", Texture.class));
		this.stone1.setSize(GameConfig.getScale() * 15, GameConfig.getScale() * 15);
		this.stone2.setSize(GameConfig.getScale() * 20, GameConfig.getScale() * 20);
		this.stone3.setSize(GameConfig.getScale() * 27, GameConfig.getScale() * 27);
		this.dropTask = new StoneDropTask(this);

		this.addActor(this.stone1);
		this.addActor(this.stone2);
		this.addActor(this.stone3);
		this.layoutStones();
		this.setVisible(false);
		
		this.random = new Random();
		this.timer = new Timer();
		// The first drop attempt comes after 10 seconds and then every 10 seconds; the task itself
		// decides whether anything falls.
		this.timer.scheduleTask(this.dropTask, 10, 10);
	}

	@Override
	public final void dispose() {
		this.timer.clear();
		this.clearChildren();
		this.remove();
	}

	/**
	 * Puts the stones back at their start offsets, which the drop actions moved; the task calls
	 * this before each drop.
	 */
	final void layoutStones() {
		this.stone1.setPosition(40 * GameConfig.getScale(), 60 * GameConfig.getScale());
		this.stone2.setPosition(30 * GameConfig.getScale(), 100 * GameConfig.getScale());
		this.stone3.setPosition(70 * GameConfig.getScale(), 5 * GameConfig.getScale());
	}
}
