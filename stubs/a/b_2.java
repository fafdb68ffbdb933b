// Adapts box2dlights' ConeLight, whose constructor lost its ray count.
package a;

import box2dLight.ConeLight;
import box2dLight.RayHandler;
import com.badlogic.gdx.graphics.Color;

public class b_2 extends ConeLight implements c_2 {
    public b_2(RayHandler handler, Color color, float distance, float x, float y, float directionDegree, float coneDegree) {
        // The ray count was lost from the calls; 32 is a plain choice.
        super(handler, 32, color, distance, x, y, directionDegree, coneDegree);
    }
}
