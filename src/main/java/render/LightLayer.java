/*
 * Extends RayHandler only to pass the world through and to add one setup call that sets the
 * ambient light level.
 */
package render;

import box2dLight.RayHandler;
import com.badlogic.gdx.physics.box2d.World;

/**
 * The game's light layer: box2dlights' RayHandler over the physics world.
 */
public class LightLayer extends RayHandler {
    public LightLayer(World world) {
        super(world);
    }

    /** Leaves the parts of the mine that no light reaches visible. */
    public void setup() {
        setAmbientLight(0.5f);
    }
}
