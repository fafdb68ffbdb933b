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
	 * Both raw lists start empty, and nothing here checks the type of their elements.
	 */
	public final List polygons = new ArrayList();
	public String name;
	public String imagePath;
	public final List extras = new ArrayList();
}
