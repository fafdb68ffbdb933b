package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * The level shapes, by name.
 */
public final class Registry {
    public final Map<String, LevelShape> entries = new HashMap<String, LevelShape>();
}
