/*
 * Holds the game title and a start button that both begin hidden: the title is scaled to 0 and the
 * button is invisible at zero alpha, for other code to reveal. Pressing start starts the level
 * timer, hides this screen through hideTitle and starts the level with game touches enabled.
 */
package app.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;

import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.GameConfig;
import app.core.ScoreTracker;
import app.core.UiFactory;
import calbebex.rift.RiftGame;

/**
 * Title screen
 */
public final class TitleScreen extends Group {
	Image title;

	TextButton startButton;
	boolean shown = false;

	public TitleScreen() {
		title = new Image(AssetLoader.manager.get("images/game_title.png", Texture.class));
		title.setPosition((GameConfig.getBaseWidth() / 2) - (title.getWidth() / 2), (GameConfig.getBaseHeight() * 3 / 5));
		// A centre origin makes the 0-scale start, and any later scale-up, pivot on the middle.
		title.setOrigin(title.getWidth() / 2f, title.getHeight() / 2f);
		title.addAction(Actions.scaleTo(0, 0));

		startButton = UiFactory.createButton(UiFactory.localize("start"));
		startButton.addListener(new ChangeListener() {
			public final void changed(ChangeEvent event, Actor actor) {
				ScoreTracker.startLevelTimer();

				SoundEffects.playClickOpen();

				hideTitle();
				RiftGame.getInstance().gameScreen.startLevel();
				RiftGame.getInstance().gameScreen.touchListener.enabled = true;
			}
		});
		startButton.setVisible(false);
		// The zero-duration fade applies on the button's first act, so its alpha stays 0 even
		// after its visibility is turned on.
		startButton.addAction(Actions.fadeOut(0));

		startButton.setOrigin(startButton.getWidth() / 2f, startButton.getHeight() / 2f);

		startButton.setPosition((GameConfig.getBaseWidth() / 2) - (startButton.getWidth() / 2), 80 * GameConfig.getScale());

		addActor(title);
		addActor(startButton);
	}

	public final void hideTitle() {
		// The shown flag (set when GameHud starts the intro) makes repeated calls do nothing until
		// shown is true again.
		if (shown) {
			shown = false;

			// Clears actions on this group only; the fades below go on the children.
			this.clearActions();

			title.addAction(Actions.fadeOut(0.5f));
			startButton.addAction(Actions.fadeOut(0.5f));
			startButton.setVisible(false);

			// Queued as an action, so the group is hidden on its next act rather than during this
			// call.
			super.addAction(Actions.hide());
		}
	}
}
