// Adapts box2dlights' PointLight.
package a;

import box2dLight.PointLight;
import box2dLight.RayHandler;
import com.badlogic.gdx.graphics.Color;

public class e_2 extends PointLight implements c_2 {
    public e_2(RayHandler handler, int rays, Color color, float distance, float x, float y) {
        super(handler, rays, color, distance, x, y);
    }
}
