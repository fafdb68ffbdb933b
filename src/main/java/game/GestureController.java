/*
 * Gesture listener that reacts only to pans. Each pan shifts the shared actor sideways by a
 * clamped amount and at once animates it back to the game's horizontal offset. The flipped flag
 * picks which drag axis drives the shift, and enabled switches all of it off. Every gesture method
 * returns false, so events stay unconsumed for other processors. Two static helpers serve scene2d
 * actors: one starts a drag on the target at touch-down, and the other hit-tests a point against a
 * skeleton's drawn regions.
 */
package game;

import com.badlogic.gdx.input.GestureDetector.GestureListener;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.esotericsoftware.spine.Slot;
import com.esotericsoftware.spine.attachments.RegionAttachment;
import app.core.GameConfig;
import spine21.Skeleton;
import calbebex.rift.RiftGame;

/**
 * Turns drag gestures into a small sideways nudge of the actor that always springs back. Taps
 * reach the listener through app.ui.EnergyBar, which pairs each fast-tap onTap with an onFling.
 */
public final class GestureController implements GestureListener {

	ScrollTarget listener;
	public Actor actor = new Actor();
	private boolean dragging = false;
	public boolean enabled = true;
	private boolean flipped = false;

	public GestureController(boolean flipX) {
		flipped = flipX;
	}

	/**
	 * Clearing first drops any earlier return move, so repeated pans restart a single linear move
	 * to (offsetX, 0) over GameConfig.longDuration.
	 */
	private void snapBack() {
		this.actor.clearActions();
		this.actor.addAction(Actions.moveTo(RiftGame.getInstance().offsetX, 0, GameConfig.longDuration,
				Interpolation.linear));
	}

	@Override
	public final boolean fling(float velocityX, float velocityY, int button) {
		return false;
	}

	public final ScrollTarget getListener() {
		return listener;
	}

	public final void setListener(ScrollTarget listener) {
		this.listener = listener;
	}

	/**
	 * A touch on the character starts one move, as app.rope.RopeActor's own listener does.
	 */
	public static InputListener dragOnTouch(final ScrollTarget target) {
		return new InputListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				target.onDragStart();
				// Returning true claims the touch, so this listener keeps receiving the rest of
				// that touch's events.
				return true;
			}
		};
	}

	/**
	 * The actor, where x and y of its own fall on a region that its skeleton draws (the skeleton's
	 * world is the actor's parent); otherwise null.
	 */
	public static Actor hitDrawn(Actor actor, Skeleton skeleton, float x, float y) {
		if (!actor.isTouchable() || !actor.isVisible()) {
			return null;
		}
		// Region vertices are in the skeleton's world, so the local point is converted to the
		// parent's coordinates first.
		Vector2 at = actor.localToParentCoordinates(new Vector2(x, y));
		float[] quad = new float[8];
		for (Slot slot : skeleton.getDrawOrder()) {
			if (slot.getAttachment() instanceof RegionAttachment) {
				((RegionAttachment) slot.getAttachment()).computeWorldVertices(slot.getBone(), quad, 0, 2);
				if (Intersector.isPointInPolygon(quad, 0, quad.length, at.x, at.y)) {
					return actor;
				}
			}
		}
		return null;
	}

	@Override
	public final boolean longPress(float x, float y) {
		return false;
	}

	@Override
	public final boolean pan(float x, float y, float deltaX, float deltaY) {
		if (enabled) {
			if (!flipped) {
				// A vertical drag moves the actor horizontally in the opposite direction. With
				// scale 2, a deltaY of 35 is clamped to 20 and x becomes -20.
				if (deltaY > GameConfig.getScale() * 10) {
					deltaY = GameConfig.getScale() * 10;
				}
				if (deltaY < GameConfig.getScale() * -10) {
					deltaY = GameConfig.getScale() * -10;
				}
				this.actor.setX(-deltaY);
			} else {
				if (deltaX > GameConfig.getScale() * 10) {
					deltaX = GameConfig.getScale() * 10;
				}
				if (deltaX < GameConfig.getScale() * -10) {
					deltaX = GameConfig.getScale() * -10;
				}
				this.actor.setX(deltaX);
			}
			// The return move starts right away, so the nudge lasts only until the snap finishes
			// or the next pan replaces it.
			snapBack();
		}
		return false;
	}

	@Override
	public final boolean panStop(float x, float y, int pointer, int button) {
		if (enabled) {
			snapBack();
		}
		return false;
	}

	@Override
	public final boolean pinch(Vector2 initialPointer1, Vector2 initialPointer2, Vector2 pointer1, Vector2 pointer2) {
		return false;
	}

	@Override
	public final void pinchStop() {
	}

	public final void setFlipped(boolean flipped) {
		this.flipped = flipped;
	}

	@Override
	public final boolean tap(float x, float y, int count, int button) {
		return false;
	}

	@Override
	public final boolean touchDown(float x, float y, int pointer, int button) {
		return false;
	}

	@Override
	public final boolean zoom(float initialDistance, float distance) {
		return false;
	}
}
