package app.core;

import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;
import java.util.List;

/**
 * vertices is a raw list. scaledVertices starts null until something assigns it.
 */
public final class PathData {
    public final List vertices = new ArrayList();
    Vector2[] scaledVertices;
}
