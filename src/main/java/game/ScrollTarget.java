package game;

import com.badlogic.gdx.math.Vector2;

/**
 * Object whose position, bounds and move duration limit how the background scrolls.
 */
public interface ScrollTarget {
    void onDragStart ();
    void onDragEnd ();
    void onTap ();
    void onFling ();

    /**
     * ScrollBackground reads these on each scroll to limit and time its moves.
     */
    Vector2 getPosition ();
    int getRightBound ();
    int getLeftBound ();
    float getMoveDuration ();
}
