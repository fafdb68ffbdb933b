/*
 * Timer task that makes the game screen's secondary actor play its rope animation when run. That
 * actor must be a BoyRopeActor, or the cast throws.
 */
package app.rope;

import com.badlogic.gdx.utils.Timer.Task;
import game.BoyRopeActor;
import calbebex.rift.RiftGame;

final class SlideTask extends Task {

    final RopeListener listener;

    SlideTask(RopeListener ropeListener) {
        listener = ropeListener;
    }

    @Override
    public final void run() {
        ((BoyRopeActor) RiftGame.getInstance().gameScreen.secondaryActor).playRopeAnim();
    }
}
