package app.core;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * A piece of the level geometry: two names, an origin and two lists of data.
 */
public final class LevelShape {
	public final Vector2 origin = new Vector2();
	/**
	 * Both lists start empty.
	 */
	public final List<PathData> polygons = new ArrayList<PathData>();
	public String name;
	public String imagePath;
	public final List extras = new ArrayList();
}
