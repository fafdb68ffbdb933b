package game;

import com.b.a.aa;
import com.b.a.ad;
import com.b.a.ae;
import com.b.a.o;
import com.b.a.p;
import com.b.a.r;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

import java.util.Random;

/**
 *
 * The base boy actor; manages the reusable parts.
 *
 */
public abstract class BaseBoyActor extends Actor implements Disposable {

    /**
     * The texture atlas for the skeletal animation.
     */
    public TextureAtlas atlas;

    /**
     * The skeletal animation data.
     */
    public ad skeletonData;

    /**
     * The Spine Skeleton.
     */
    public aa skeleton;

    /**
     * The renderer responsible for drawing the skeletal animation.
     */
    ae renderer;

    /**
     * The skeletal animation state responsible for playing the skeletal animation.
     */
    o animationState;

    /**
     * The animation state data.
     */
    r stateData;

    /**
     * The animation listener that monitors when animations start or end.
     */
    p listener;

    /**
     * Name of the walking animation.
     */
    final String walkAnimName = "walking";

    /**
     * Name of the hold animation.
     */
    final String holAnimName = "hol";

    /**
     * Name of the jump animation.
     */
    final String jumpAnimName = "jump";

    /**
     * Name of the second hold animation.
     */
    final String hol2AnimName = "hol2";

    /**
     * Name of the fourth hold animation.
     */
    final String hol4AnimName = "hol4";

    /**
     * Returns a random delay of 1 to 3 seconds.
     */
    protected final int randomDelay() {
        // nextInt(3) yields 0, 1 or 2, so this returns 1, 2 or 3. Callers pass it to Timer as a
        // delay or interval in seconds. The random field is initialized before any subclass
        // constructor body runs, so constructors may call this.
        return random.nextInt(3) + 1;
    }

    /**
     * A {@link Random} object that is responsible providing random numbers.
     */
    Random random = new Random();

    /**
     * The number of possible random delay values.
     */
    final int choiceCount = 3;
}
