package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * Raw untyped map, so callers must cast the values they read back.
 */
public final class Registry {
    public final Map entries = new HashMap();
}
