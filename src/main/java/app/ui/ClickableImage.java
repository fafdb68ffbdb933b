/*
 * Wraps a scene2d Image with a press animation and a tap callback. addTapAction installs one
 * gesture listener: touchDown shrinks the image to 0.1 below baseScale, touchUp scales it back,
 * and tap runs the caller's action. All three check the shared enabled flag.
 */
package app.ui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;

/**
 * Image that shrinks on touch down and expands on touch up
 */
public final class ClickableImage extends Image {
	/**
	 * Resting scale that both press animations are measured from. The two-argument constructor
	 * leaves it at 1, so a press goes from 1 to 0.9 and back to 1.
	 */
	float baseScale = 1f;
	boolean enabled = true;

	public ClickableImage(Texture texture, float scale, boolean enabled) {
		super(texture);

		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		baseScale = scale;
		this.enabled = enabled;
	}

	public ClickableImage(Texture texture, boolean enabled) {
		super(texture);

		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		this.enabled = enabled;
	}

	public final void setTexture(Texture texture) {
		texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);

		// Setting a texture also re-enables the image
		enabled = true;

		setDrawable(new SpriteDrawable(new Sprite(texture)));
	}

	/**
	 * Scaling pivots on the image's origin, so callers that want it to shrink in place set the
	 * origin to the centre first.
	 */
	public final boolean addTapAction(final RunnableAction action) {
		return super.addListener(new ActorGestureListener() {
			public final void tap(InputEvent event, float x, float y, int pointer, int button) {
				if (enabled) {
					action.run();
				}
			}

			public final void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				if (enabled) {
					addAction(Actions.scaleTo(baseScale - 0.1f, baseScale - 0.1f, 0.03f, Interpolation.fade));
				}
			}

			public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Drops every action on the image, including any looping pulse its owner added,
				// before the scale-back is queued; this runs even when the image is disabled.
				clearActions();

				if (enabled) {
					addAction(Actions.scaleTo(baseScale, baseScale, 0.05f, Interpolation.fade));
				}
			}
		});
	}
}
