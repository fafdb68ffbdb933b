/*
 * Tests LevelLoader on a small shape file written to a temp file. The registry must keep the
 * file's raw fractions, and attachShape must turn each polygon into a Box2D fixture, shifted by
 * the origin and scaled by the width passed in. A real World is created for the body and disposed
 * at the end.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class LevelLoaderTest {
    @Test
    public void eachPolygonBecomesAFixtureMovedByTheOriginAndScaledToTheWidth() throws Exception {
        File file = File.createTempFile("shapes", ".json");
        file.deleteOnExit();
        // One body, "ledge", with origin (0.1, 0.2), a triangle, a four-corner polygon, and no
        // circles or dynamic objects.
        Files.writeString(file.toPath(), "{\"rigidBodies\":[{\"name\":\"ledge\",\"imagePath\":\"2_1.jpg\","
                + "\"origin\":{\"x\":0.1,\"y\":0.2},\"polygons\":["
                + "[{\"x\":0.1,\"y\":0.2},{\"x\":0.5,\"y\":0.2},{\"x\":0.5,\"y\":0.3}],"
                + "[{\"x\":0.6,\"y\":1.2},{\"x\":1.0,\"y\":1.2},{\"x\":1.0,\"y\":1.3},{\"x\":0.6,\"y\":1.3}]],"
                + "\"circles\":[]}],\"dynamicObjects\":[]}");
        LevelLoader loader = new LevelLoader(new FileHandle(file));

        LevelShape shape = loader.getResult().entries.get("ledge");
        assertEquals("2_1.jpg", shape.imagePath);
        // One polygon entry per polygon in the file, in file order.
        assertEquals(2, shape.polygons.size());
        // The registry keeps the file's fractions; Hitbox scales them itself.
        assertEquals(new Vector2(0.6f, 1.2f), shape.polygons.get(1).vertices.get(0));

        World world = new World(new Vector2(), false);
        Body body = world.createBody(new BodyDef());
        // 450 is the width the fractions are multiplied by.
        loader.attachShape(body, "ledge", new FixtureDef(), 450f);
        // One fixture per polygon, with the four-corner polygon second.
        assertEquals(2, body.getFixtureList().size);
        PolygonShape ledge = (PolygonShape) body.getFixtureList().get(1).getShape();
        assertEquals(4, ledge.getVertexCount());
        // Box2D keeps the corners in its own order: compare the bounds.
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        Vector2 corner = new Vector2();
        for (int i = 0; i < ledge.getVertexCount(); i++) {
            ledge.getVertex(i, corner);
            minX = Math.min(minX, corner.x);
            minY = Math.min(minY, corner.y);
            maxX = Math.max(maxX, corner.x);
            maxY = Math.max(maxY, corner.y);
        }
        // Worked through: x 0.6 to 1.0 minus origin 0.1 gives 0.5 to 0.9, and times 450 gives 225
        // to 405.
        assertEquals(0.5f * 450f, minX, 0.01f);
        // y 1.2 to 1.3 minus origin 0.2 gives 1.0 to 1.1, and times 450 gives 450 to 495.
        assertEquals(1.0f * 450f, minY, 0.01f);
        assertEquals(0.9f * 450f, maxX, 0.01f);
        assertEquals(1.1f * 450f, maxY, 0.01f);
        world.dispose();
    }
}
