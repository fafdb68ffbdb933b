/*
 * Sets up an inherited RopeActor as a detached, interactive rope. The constructor creates both
 * renderers and calls initAnimations, buildSegments and addAnimListener in that order, then loops
 * rope4 on track 0 and restarts the idle timer.
 */
package app.rope;

import app.core.GameConfig;
import com.esotericsoftware.spine.SkeletonRenderer;
import com.esotericsoftware.spine.SkeletonRendererDebug;

public final class RopeLevelScene extends RopeActor {
    public RopeLevelScene() {
        this.detached = true;
        this.skeletonRenderer = new SkeletonRenderer();
        this.debugRenderer = new SkeletonRendererDebug();
        initAnimations();
        buildSegments();
        addAnimListener();
        this.animState.setAnimation(0, "rope4", true);
        this.idleTimer.clear();
        // The first idle run comes after 3 s, then one every 1 to 3 s, with the interval drawn
        // once here.
        this.idleTimer.scheduleTask(this.idleTask, 3.0f, randomDelay());
        this.idleTimer.start();
    }

    @Override
    public final boolean isInteractive() {
        return true;
    }

    @Override
    public final int getRightBound() {
        return ((int) GameConfig.getBaseHeight()) - ((int) (GameConfig.getScale() * 800.0f));
    }

    @Override
    public final int getLeftBound() {
        return (int) (GameConfig.getScale() * 300.0f);
    }
}
