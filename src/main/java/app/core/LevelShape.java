package app.core;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * A piece of the level geometry: two names, an offset and two lists of data.
 */
public final class LevelShape {
	public final Vector2 offset = new Vector2();
	/**
	 * Both raw lists start empty, and nothing here checks the type of their elements.
	 */
	public final List points = new ArrayList();
	public String label;
	public String group;
	public final List extras = new ArrayList();
}
