package app.rope;

import app.core.GameConfig;
import com.b.a.ae;
import com.b.a.af;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import game.ScrollTarget;

import java.util.Random;

public abstract class AnimatedActor extends Group implements Disposable, ScrollTarget {
    /**
     * Computed once, at class load, from the scale at that moment.
     */
    public static final float baseOffset = GameConfig.getScale() * 400.0f;
    af clipper;
    protected Random random = new Random();
    ae skeletonRenderer;
    final int variantCount = 3;

    public abstract boolean isActive();

    public abstract boolean isInteractive();

    @Override // game.ScrollTarget
    public abstract void onDragStart();

    public abstract void placeAt(float x, float y);

    public abstract void playGold();

    public abstract void setActive(boolean visible);

    /**
     * Returns 1, 2 or 3, used as timer delays in seconds.
     */
    protected final int randomDelay() {
        return this.random.nextInt(3) + 1;
    }
}
