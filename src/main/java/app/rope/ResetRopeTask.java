package app.rope;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;

import game.BoyRopeActor;
import game.RopeActor;
import calbebex.rift.RiftGame;

final class ResetRopeTask extends Timer.Task {
    final FireRopeListener listener;

    ResetRopeTask(FireRopeListener ropeListener) {
        this.listener = ropeListener;
    }

    @Override
    public final void run() {
        ((BoyRopeActor) RiftGame.getInstance().gameScreen.secondaryActor).playRopeAnim();
        // Every RopeActor in the world gets playRopeAnim, not only the one that triggered this task.
        for (Actor child : RiftGame.getInstance().gameScreen.levelGroup.getChildren()) {
            if (child instanceof RopeActor) {
                ((RopeActor)child).playRopeAnim();
            }
        }
    }
}
