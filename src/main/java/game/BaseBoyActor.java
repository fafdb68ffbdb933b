package game;

import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonRenderer;
import spine21.AnimationState;
import spine21.AnimationState.AnimationStateListener;
import spine21.Skeleton;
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
    public SkeletonData skeletonData;

    /**
     * The Spine Skeleton.
     */
    public Skeleton skeleton;

    /**
     * The renderer responsible for drawing the skeletal animation.
     */
    SkeletonRenderer renderer;

    /**
     * The skeletal animation state responsible for playing the skeletal animation.
     */
    AnimationState animationState;

    /**
     * The animation state data.
     */
    AnimationStateData stateData;

    /**
     * The animation listener that monitors when animations start or end.
     */
    AnimationStateListener listener;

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
        // nextInt(choiceCount) yields 0, 1 or 2, so this returns 1, 2 or 3. Callers pass it to Timer as a
        // delay or interval in seconds. The random field is initialized before any subclass
        // constructor body runs, so constructors may call this.
        return random.nextInt(choiceCount) + 1;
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
