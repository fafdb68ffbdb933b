package app.core;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * scaledVertices starts null until something assigns it.
 */
public final class PathData {
    public final List<Vector2> vertices = new ArrayList<Vector2>();
    Vector2[] scaledVertices;
}
