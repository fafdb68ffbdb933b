/*
 * Builds a full-screen modal group with a translucent backdrop, a dialogue panel, an icon, a
 * centred message and an OK button. Five menu types also get a pulsing copy of a toolbar button.
 * While the dialog exists, the game screen's touch listener is off. The OK button and each toolbar
 * copy hide the dialog, call dispose and turn that listener back on; the copies then open their
 * HUD panel. A catch-all listener over the group's full bounds keeps taps from reaching actors
 * beneath it.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Disposable;

import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.FontType;
import app.core.Fonts;
import app.core.GameConfig;
import app.core.UiFactory;
import calbebex.rift.RiftGame;

import java.util.Random;

/**
 * Modal dialog with an icon, a message and an OK button; some types also highlight a toolbar item
 */
public final class InfoDialog extends Group implements Disposable {
	TextButton okButton;

	/**
	 * The only texture this class creates, and the only one dispose frees; the panel, icon and
	 * toolbar textures come from the asset manager.
	 */
	Texture backdropTexture;
	/**
	 * Never added as a child: draw paints it first, outside the group's transform, so it sits
	 * under every child and is not hit-tested.
	 */
	Image backdrop;
	Image background;

	Image icon;
	Label message;

	MenuItem type;

	/**
	 * Pool for the random panel choice; nextInt(2) below picks index 0 or 1 of these two entries.
	 */
	String[] backgroundNames = { "bg_1", "bg_2" };

	/**
	 * Returning true marks the touch handled and gives this listener focus for the rest of the
	 * gesture; touchUp has nothing to do.
	 */
	InputListener touchBlocker = new InputListener() {
		public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
			return true;
		}

		public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
		}
	};


	public InfoDialog(String messageText, Texture iconTexture, final MenuItem menuType) {
		type = menuType;
		// Turned back on only in the OK and toolbar-copy handlers below.
		RiftGame.getInstance().gameScreen.touchListener.enabled = false;

		int backdropHeight = (int) GameConfig.getBaseHeight();

		// For progress the backdrop is 50 * scale shorter but still anchored at y 0, so a strip at
		// the top stays uncovered.
		if (menuType.equals(MenuItem.progress)) {
			backdropHeight -= 50 * GameConfig.getScale();
		}

		// Create the backdrop texture
		Pixmap backdropPixmap = new Pixmap((int) GameConfig.getBaseWidth(), backdropHeight, Format.RGBA8888);
		backdropPixmap.setColor(new Color(0, 0, 0, 0.7f));
		backdropPixmap.fillRectangle(0, 0, (int) GameConfig.getBaseWidth(), backdropHeight);

		backdropTexture = new Texture(backdropPixmap, Format.RGBA8888, false);
		backdrop = new Image(backdropTexture);
		backdrop.setPosition(0, 0);
		backdropPixmap.dispose();

		// For energy the full-height backdrop moves up by 50 * scale, leaving the strip uncovered
		// at the bottom instead.
		if (menuType.equals(MenuItem.energy)) {
			backdrop.setPosition(0, 50 * GameConfig.getScale());
		}

		Texture backgroundTexture;

		Random rand = new Random();

		// Backpack, pickaxe, pig and energy always get bg_2, and album and shop always get bg_1.
		// Progress, bats and speed_up pick one of the two at random on each construction.
		if (menuType.equals(MenuItem.backpack) || menuType.equals(MenuItem.pickaxe)
			|| menuType.equals(MenuItem.pig) || menuType.equals(MenuItem.energy)) {
			backgroundTexture = AssetLoader.manager.get("images/ui/dialogues/bg_2.png", Texture.class);
		} else if (menuType.equals(MenuItem.album) || menuType.equals(MenuItem.shop)) {
			backgroundTexture = AssetLoader.manager.get("images/ui/dialogues/bg_1.png", Texture.class);
		} else {
			backgroundTexture = AssetLoader.manager
				.get("images/ui/dialogues/" + backgroundNames[rand.nextInt(2)] + ".png", Texture.class);
		}

		backgroundTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		background = new Image(backgroundTexture);
		background.setPosition(0, 0);
		// With the panel untouchable, taps on it fall through to the group itself and reach
		// touchBlocker.
		background.setTouchable(Touchable.disabled);
		addActor(background);


		// Icon
		iconTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		icon = new Image(iconTexture);
		icon.setScale(0.8f);
		// Centred on the scaled width, with the scaled top 50 * scale below the panel's top. For
		// example, a 200-wide icon on a 720-wide base gives x = 360 - 80 = 280.
		icon.setPosition((GameConfig.getBaseWidth() / 2) - ((icon.getWidth() * icon.getScaleX()) / 2),
			background.getHeight()
				- (icon.getHeight() * icon.getScaleY())
				- (50 * GameConfig.getScale()));
		addActor(icon);

		// Title text/message
		LabelStyle textStyle = new LabelStyle(Fonts.getFont(FontType.regular), new Color(0.25f, 0.17f, 0.28f, 1f));
		message = new Label(messageText, textStyle);
		message.setFontScale(0.65f * GameConfig.getScale());
		// Must run before the position below, which reads the packed width and height.
		message.pack();
		message.setAlignment(Align.center);

		okButton = UiFactory.createButton(UiFactory.localize("ok"));
		okButton.setPosition((GameConfig.getBaseWidth() / 2) - (okButton.getWidth() / 2),
			(GameConfig.getBaseHeight() / 2) - (150 * GameConfig.getScale()));
		okButton.setOrigin(okButton.getWidth() / 2f, okButton.getHeight() / 2f);

		// The y value is okY + (iconY - okY + okH) / 2 minus half the label height. With okY 100,
		// okH 60 and iconY 500, the label's centre lands at 100 + 230 = 330.
		message.setPosition((GameConfig.getBaseWidth() / 2) - (message.getWidth() / 2), okButton.getY()
			+ ((icon.getY() - okButton.getY() + okButton.getHeight()) / 2f)
			- (message.getHeight() / 2));

		addActor(message);

		addActor(okButton);
		// Hides the dialog and disposes it, which frees the backdrop and detaches the group. It
		// then gives touches back to the game screen; the toolbar-copy handlers repeat these steps
		// before opening their panel.
		okButton.addListener(new ChangeListener() {
			public final void changed(ChangeEvent event, Actor actor) {
				SoundEffects.playClickOpen();

				setVisible(false);
				dispose();
				RiftGame.getInstance().gameScreen.touchListener.enabled = true;
			}
		});

		addListener(touchBlocker);

		// The bounds span the whole base screen, so a touch anywhere that no touchable child takes
		// hits the group and reaches touchBlocker.
		setBounds(0, 0, GameConfig.getBaseWidth(), GameConfig.getBaseHeight());

		// Album, backpack, pickaxe, pig and shop each add a ClickableImage copy of their toolbar
		// button at the coordinates the menu bar reports, pulsing forever between two scales.
		// Progress, energy, bats and speed_up add nothing.
		switch (menuType) {
			case album:
				Texture albumTexture = AssetLoader.manager.get("images/ui/album.png", Texture.class);

				final ClickableImage albumButton = new ClickableImage(albumTexture, true);
				albumButton.addTapAction(new RunnableAction() {
					public final void run() {
						// Stops the forever pulse before the dialog is torn down.
						albumButton.clearActions();

						SoundEffects.playClickOpen();
						setVisible(false);
						dispose();

						RiftGame.getInstance().gameScreen.touchListener.enabled = true;
						RiftGame.getInstance().gameScreen.hud.menuBar.dismissAlbumAlert();
						RiftGame.getInstance().gameScreen.hud.openAlbum();
					}
				});

				Vector2 albumCoords = RiftGame.getInstance().gameScreen.hud.menuBar.getAlbumStageCoords();
				albumButton.setPosition(albumCoords.x, albumCoords.y);
				// A centre origin makes the 1 to 1.2 pulse grow around the middle rather than from
				// the bottom-left corner.
				albumButton.setOrigin(albumButton.getWidth() / 2f, albumButton.getHeight() / 2f);
				albumButton.addAction(
					Actions.forever(
						Actions.sequence(
							Actions.scaleTo(1.2f, 1.2f, 0.4f),
							Actions.scaleTo(1f, 1f, 0.4f))));
				addActor(albumButton);
				break;
			case backpack:
				Texture backpackTexture = AssetLoader.manager.get("images/ui/backpack.png", Texture.class);

				final ClickableImage backpackButton = new ClickableImage(backpackTexture, true);
				backpackButton.addTapAction(new RunnableAction() {
					public final void run() {
						backpackButton.clearActions();

						SoundEffects.playClickOpen();
						setVisible(false);
						dispose();

						RiftGame.getInstance().gameScreen.touchListener.enabled = true;
						RiftGame.getInstance().gameScreen.hud.backpack.show();
					}
				});

				Vector2 backpackCoords = RiftGame.getInstance().gameScreen.hud.menuBar.getBackpackStageCoords();
				// Placed 10 * scale left of the reported toolbar x and drawn at 0.75; the pulse
				// then runs between 0.75 and 0.9.
				backpackButton.setPosition(backpackCoords.x - (10f * GameConfig.getScale()), backpackCoords.y);
				backpackButton.setOrigin(backpackButton.getWidth() / 2f, backpackButton.getHeight() / 2f);
				backpackButton.setScale(0.75f);
				backpackButton.addAction(
					Actions.forever(
						Actions.sequence(
							Actions.scaleTo(0.9f, 0.9f, 0.4f),
							Actions.scaleTo(0.75f, 0.75f, 0.4f))));
				addActor(backpackButton);
				break;
			case pickaxe:
				Texture pickaxeTexture = AssetLoader.manager.get("images/ui/Pickaxe.png", Texture.class);

				final ClickableImage pickaxeButton = new ClickableImage(pickaxeTexture, true);
				pickaxeButton.addTapAction(new RunnableAction() {
					public final void run() {
						pickaxeButton.clearActions();

						SoundEffects.playClickOpen();
						setVisible(false);
						dispose();

						RiftGame.getInstance().gameScreen.touchListener.enabled = true;
						RiftGame.getInstance().gameScreen.hud.openPickaxeShop();
					}
				});

				Vector2 pickaxeCoords = RiftGame.getInstance().gameScreen.hud.menuBar.getPickaxeStageCoords();
				pickaxeButton.setPosition(pickaxeCoords.x, pickaxeCoords.y);
				pickaxeButton.setOrigin(pickaxeButton.getWidth() / 2f, pickaxeButton.getHeight() / 2f);
				pickaxeButton.addAction(
					Actions.forever(
						Actions.sequence(
							Actions.scaleTo(1.2f, 1.2f, 0.4f),
							Actions.scaleTo(1f, 1f, 0.4f))));
				addActor(pickaxeButton);
				break;
			case pig:
				Texture pigTexture = AssetLoader.manager.get("images/ui/pig/icon.png", Texture.class);

				final ClickableImage pigButton = new ClickableImage(pigTexture, true);
				pigButton.addTapAction(new RunnableAction() {
					public final void run() {
						pigButton.clearActions();

						SoundEffects.playClickOpen();
						setVisible(false);
						dispose();

						RiftGame.getInstance().gameScreen.touchListener.enabled = true;
						RiftGame.getInstance().gameScreen.hud.openPiggyBank();
					}
				});

				Vector2 pigCoords = RiftGame.getInstance().gameScreen.hud.menuBar.getPigStageCoords();
				// Placed 80 * scale left of the toolbar x because the whole group later moves 80 *
				// scale right for pig. That puts the copy's screen x back on pigCoords.x.
				pigButton.setPosition(pigCoords.x - (80f * GameConfig.getScale()), pigCoords.y);
				pigButton.setOrigin(pigButton.getWidth() / 2f, pigButton.getHeight() / 2f);
				pigButton.setScale(1.1f);
				pigButton.addAction(
					Actions.forever(
						Actions.sequence(
							Actions.scaleTo(1.3f, 1.3f, 0.4f),
							Actions.scaleTo(1.1f, 1.1f, 0.4f))));
				addActor(pigButton);
				break;
			case shop:
				// Runs before the settings coordinates are read below; keep that order when
				// editing.
				RiftGame.getInstance().gameScreen.hud.menuBar.showSettings();

				Texture settingsTexture = AssetLoader.manager.get("images/ui/settings.png", Texture.class);

				final ClickableImage settingsButton = new ClickableImage(settingsTexture, true);
				settingsButton.addTapAction(new RunnableAction() {
					public final void run() {
						settingsButton.clearActions();

						SoundEffects.playClickOpen();
						setVisible(false);
						dispose();

						RiftGame.getInstance().gameScreen.touchListener.enabled = true;
						RiftGame.getInstance().gameScreen.hud.openSettingsPanel();
					}
				});

				Vector2 settingsCoords = RiftGame.getInstance().gameScreen.hud.menuBar.getSettingsStageCoords();
				settingsButton.setPosition(settingsCoords.x, settingsCoords.y);
				settingsButton.setScale(0.9f);
				settingsButton.setOrigin(settingsButton.getWidth() / 2f, settingsButton.getHeight() / 2f);
				settingsButton.addAction(
					Actions.forever(
						Actions.sequence(
							Actions.scaleTo(1.1f, 1.1f, 0.4f),
							Actions.scaleTo(0.9f, 0.9f, 0.4f))));
				addActor(settingsButton);
				break;
		}

		// Moving the group shifts every child, while the backdrop is reset to 0,0. draw paints the
		// backdrop before the group's transform applies, so the backdrop stays at the lower-left
		// corner of the parent.
		if (menuType.equals(MenuItem.pig)) {
			setPosition(80 * GameConfig.getScale(), 0);
			backdrop.setPosition(0, 0);
		}
	}

	/**
	 * Frees only the backdrop texture, then detaches the group from its parent; the handlers call
	 * it right after setVisible(false).
	 */
	public final void dispose() {
		if (backdropTexture != null) {
			backdropTexture.dispose();
		}

		remove();
	}

	/**
	 * The backdrop is drawn first so every child paints over it, using the same parentAlpha.
	 */
	public final void draw(Batch batch, float parentAlpha) {
		backdrop.draw(batch, parentAlpha);
		super.draw(batch, parentAlpha);
	}
}
