/*
 * Abstract base for skeleton-drawn actors that are also ScrollTarget gesture targets. Subclasses
 * implement placement, visibility, gold and gesture callbacks, while this class holds the
 * renderers, a shared Random and the touch test. A subclass that renders its own skeleton
 * overrides drawnSkeleton so touches line up with what it draws.
 */
package app.rope;

import app.core.GameConfig;
import calbebex.rift.RiftGame;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.SkeletonRendererDebug;
import spine21.Skeleton;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import game.GestureController;
import game.ScrollTarget;

import java.util.Random;

public abstract class AnimatedActor extends Group implements Disposable, ScrollTarget {
    /**
     * Scaled by GameConfig.getScale(). At scale 1 it is 400, and MineActor slides by half of it,
     * 200 units, per step.
     */
    public static final float baseOffset = GameConfig.getScale() * 400.0f;
    SkeletonRendererDebug debugRenderer;
    protected Random random = new Random();
    SkeletonRenderer skeletonRenderer;
    final int variantCount = 3;

    public abstract boolean isActive();

    public abstract boolean isInteractive();

    @Override
    public abstract void onDragStart();

    public abstract void placeAt(float x, float y);

    public abstract void playGold();

    public abstract void setActive(boolean visible);

    /**
     * The skeleton that draw() shows: the game screen's shared one, unless the actor draws its own.
     */
    protected Skeleton drawnSkeleton() {
        return RiftGame.getInstance().gameScreen.skeleton;
    }

    /**
     * A touch hits a child first, then the actor wherever its skeleton is drawn.
     */
    @Override
    public Actor hit(float x, float y, boolean touchable) {
        Actor child = super.hit(x, y, touchable);
        return child != null ? child : GestureController.hitDrawn(this, drawnSkeleton(), x, y);
    }

    /**
     * Returns 1, 2 or 3: nextInt(3) gives 0 to 2 and the +1 lifts it. Timers that use it as
     * seconds therefore never get a zero delay.
     */
    protected final int randomDelay() {
        return this.random.nextInt(this.variantCount) + 1;
    }
}
