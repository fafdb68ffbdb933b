/*
 * An image that swaps to a pressed texture while held and back to the normal one on release,
 * running the caller's action on each release. Its reported size always comes from the normal
 * texture.
 */
package app.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.graphics.g2d.Sprite;

/**
 * An image that shows a pressed texture while touched
 */
public final class ToggleImage extends Image {
	private Texture normalTexture;
	private Texture pressedTexture;

	public ToggleImage(Texture normal, Texture pressed) {
		super(normal);

		normalTexture = normal;
		pressedTexture = pressed;

		normalTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		pressedTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
	}

	public final boolean addTapAction(final RunnableAction action) {
		return super.addListener(new InputListener() {
			// Returning true is what makes scene2d deliver the matching touchUp to this listener.
			public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				setDrawable(new SpriteDrawable(new Sprite(pressedTexture)));
				return true;
			}

			public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Runs on every release that follows a press, wherever the pointer ends up.
				setDrawable(new SpriteDrawable(new Sprite(normalTexture)));
				action.run();

				super.touchUp(event, x, y, pointer, button);
			}
		});
	}

	/**
	 * Reads the normal texture's pixel size, so setSize and scale do not change what this reports.
	 */
	public final float getHeight() {
		return normalTexture.getHeight();
	}

	public final float getWidth() {
		return normalTexture.getWidth();
	}
}
