package app.core;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * items is a raw list. points starts null until something assigns it.
 */
public final class PathData {
    public final List items = new ArrayList();
    Vector2[] points;
}
