package app.rope;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Timer;

import game.BoyRopeActor;
import game.RopeActor;
import calbebex.rift.RiftGame;

import java.util.Iterator;

final class ResetRopeTask extends Timer.Task {
    final FireRopeListener owner;

    ResetRopeTask(FireRopeListener ropeListener) {
        this.owner = ropeListener;
    }

    @Override
    public final void run() {
        ((BoyRopeActor) RiftGame.getInstance().gameScreen.secondaryActor).playRopeAnim();
        // Every RopeActor in the world gets applyIdle, not only the one that triggered this task.
        Iterator children = RiftGame.getInstance().gameScreen.levelGroup.getChildren().iterator();

        while(children.hasNext()) {
            Actor act = (Actor)children.next();
            if (act instanceof RopeActor) {
                ((RopeActor)act).applyIdle();
            }
        }
    }
}
