/*
 * Builds Box2D fixtures from a JSON shape file. The constructor parses every rigid body into a
 * LevelShape and stores it in the Registry under its name. attachShape later scales one stored
 * shape into fixtures on a given body. The constructor has to have filled the registry before
 * attachShape can find anything.
 */
package app.core;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Reads a level-shape file: named rigid bodies whose polygons are given in fractions of the image
 * width, each with an origin. The shapes land in the registry under their names, and a named
 * shape's polygons can be attached to a body as fixtures.
 */
public final class LevelLoader {
    private final Registry result = new Registry();

    public LevelLoader(FileHandle file) {
        JsonValue root = new JsonReader().parse(file);
        // Walks the rigidBodies array through its child and next links. A body without name,
        // origin or polygons fails during parsing, while a missing imagePath just becomes null.
        for (JsonValue body = root.get("rigidBodies").child; body != null; body = body.next) {
            LevelShape shape = new LevelShape();
            shape.name = body.getString("name");
            shape.imagePath = body.getString("imagePath", null);
            shape.origin.set(body.get("origin").getFloat("x"), body.get("origin").getFloat("y"));
            for (JsonValue polygon = body.get("polygons").child; polygon != null; polygon = polygon.next) {
                PathData path = new PathData();
                for (JsonValue vertex = polygon.child; vertex != null; vertex = vertex.next) {
                    path.vertices.add(new Vector2(vertex.getFloat("x"), vertex.getFloat("y")));
                }
                // Allocated once per polygon, with one slot per vertex. Every attachShape call
                // reuses it and overwrites each slot.
                path.scaledVertices = new Vector2[path.vertices.size()];
                shape.polygons.add(path);
            }
            result.entries.put(shape.name, shape);
        }
    }

    public Registry getResult() {
        return result;
    }

    /**
     * Each polygon of the named shape becomes one fixture of the body, moved by the shape's origin
     * and scaled to world units (the image width).
     */
    public void attachShape(Body body, String name, FixtureDef fixtureDef, float scale) {
        // The name must be one that the constructor loaded.
        LevelShape shape = result.entries.get(name);
        for (PathData path : shape.polygons) {
            for (int i = 0; i < path.scaledVertices.length; i++) {
                // The stored vertex is copied first because sub and scl change the vector in
                // place, so the loaded data stays untouched. For example, vertex (0.5, 0.2) with
                // origin (0.5, 0) and scale 4 gives (0, 0.8).
                path.scaledVertices[i] = new Vector2(path.vertices.get(i)).sub(shape.origin).scl(scale);
            }
            PolygonShape polygon = new PolygonShape();
            polygon.set(path.scaledVertices);
            fixtureDef.shape = polygon;
            body.createFixture(fixtureDef);
            // Box2D copies the geometry into the fixture, so each PolygonShape can be freed right
            // after createFixture.
            polygon.dispose();
        }
    }
}
