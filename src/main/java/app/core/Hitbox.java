package app.core;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * Bounding box of a named shape's points, scaled by the base width.
 */
public final class Hitbox {
	public float topY;
	boolean onLeft;
	float width;
	String name;
	float height;
	float minX;
	float minY;

	// Fixed horizontal anchor for specific shapes; see the constructor
	Float anchorX=null;

	public Hitbox(String name, List<Vector2> points) {
		ArrayList<Float> xs = new ArrayList<>();
		ArrayList<Float> ys = new ArrayList<>();
		for (Vector2 point : points) {
			// Both axes scale by base width, so y is also a fraction of the layout width: y 0.5 at
			// width 720 becomes 360.
			xs.add(point.x * GameConfig.getBaseWidth());
			ys.add(point.y * GameConfig.getBaseWidth());
		}

		// The box is on the left when its leftmost point lies under 100 scaled units, e.g. below 62.5
		// at scale 0.625.
		if (min(xs) < 100f * GameConfig.getScale())
			onLeft = true;
		width = max(xs) - min(xs);
		height = max(ys) - min(ys);
		minX=min(xs);
		minY=min(ys);
		this.name=name;

		// Specific shapes get an anchor x position derived from their bounds.
		if(this.name.equals("right1_6_1")) {
			// Example at scale 1: minX 100 and width 200 give an anchor of 250.
			anchorX=minX+width- 50f*GameConfig.getScale();
		} else if(this.name.equals("right2_6_1")) {
			anchorX=minX+width/2;
		} else if(this.name.equals("left1_6_1")) {
			anchorX=minX+width/2;
		} else if(this.name.equals("right2_6_2")) {
			anchorX=minX+width- 60f*GameConfig.getScale();
		} else if(this.name.equals("left1_6_2")) {
			anchorX=minX+width/3;
		} else if(this.name.equals("right1_6_3")) {
			anchorX=minX+width- 40f*GameConfig.getScale();
		} else if(this.name.equals("right2_6_3")) {
			anchorX=minX+width/2;
		} else if(this.name.equals("left1_6_3")) {
			anchorX=minX+width/3;
		}
	}

	private static float min(ArrayList<Float> values) {
		float min = Float.MAX_VALUE;
		for (float current : values) {
			if (current < min) min = current;
		}
		return min;
	}

	private static float max(ArrayList<Float> values) {
		float max = Float.MIN_VALUE;
		for (float current : values) {
			if (current > max) max = current;
		}
		return max;
	}

	public final boolean isOnLeft() {
		return this.onLeft;
	}

	public final float getWidth() {
		return this.width;
	}

	public final float getHeight() {
		return this.height;
	}

	public final float getMinX() {
		return this.minX;
	}

	public final float getMinY() {
		return this.minY;
	}

	public final Float getAnchorX() {
		return this.anchorX;
	}

	public final String getName() {
		return this.name;
	}
}
