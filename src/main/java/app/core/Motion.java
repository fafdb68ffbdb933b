/*
 * Pairs a velocity vector, whose reference never changes, with a speed value.
 */
package app.core;

import com.badlogic.gdx.math.Vector2;

public final class Motion {
    public final Vector2 velocity = new Vector2();
    public float speed;
}
