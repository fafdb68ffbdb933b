/*
 * Input listener for the rope that takes no touches.
 */
package app.rope;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

final class RopeInputListener extends InputListener {
	final RopeActor rope;

	RopeInputListener( RopeActor rope) {
	    this.rope = rope;
	}

	@Override
	public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
	    // Returning false declines the touch, so this listener gets no touchUp for it.
	    return false;
	}

	@Override
	public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
	}
    }
