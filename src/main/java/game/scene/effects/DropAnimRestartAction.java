/*
 * A scene2d runnable that starts the held drop actor's animation over each time it runs. The actor
 * supplies both the animation state and the animation to play.
 */
package game.scene.effects;

import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

/**
 * Run every 3 s by DropActor. It restarts the drop animation on track 0 with looping off.
 */
final class DropAnimRestartAction extends RunnableAction {
    final DropActor drop;

    DropAnimRestartAction(DropActor drop) {
        this.drop = drop;
    }

    @Override
    public final void run() {
        this.drop.animationState.setAnimation(0, this.drop.animation, false);
    }
}
