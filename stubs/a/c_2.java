// Adapts box2dlights' Light: the type that b_2 (ConeLight) and e_2 (PointLight) share.
package a;

import box2dLight.Light;
import box2dLight.RayHandler;
import com.badlogic.gdx.graphics.Color;

public interface c_2 {
    void setActive(boolean active);

    void setColor(Color color);

    void setPosition(float x, float y);

    float getY();

    void setSoftnessLength(float softnessLength);

    void dispose();

    private Light light() {
        return (Light) this;
    }

    default void a(float x, float y) {
        light().setPosition(x, y);
    }

    default void a(float directionDegree) {
        light().setDirection(directionDegree);
    }

    default void a(boolean active) {
        light().setActive(active);
    }

    default void b(float distance) {
        light().setDistance(distance);
    }

    default float i() {
        return light().getDistance();
    }

    default void a(RayHandler handler) {
        light().add(handler);
    }

    /** Takes the light out of its handler and keeps it, so that a(handler) can bring it back. */
    default void e() {
        light().remove(false);
    }

    /** Takes the light out of its handler and disposes of it. */
    default void f() {
        light().remove(true);
    }

    // g() and h() lost their constant arguments; plain choices: g() lets light pass through bodies, h() gives hard edges.
    default void g() {
        light().setXray(true);
    }

    default void h() {
        light().setSoft(false);
    }
}
