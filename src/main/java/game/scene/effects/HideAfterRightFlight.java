/*
 * Ends a left-to-right bat pass. It hides the swarm and clears each bat's wander and pulse
 * actions, so the next BatSpawnTask run can start a new pass.
 */
package game.scene.effects;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

final class HideAfterRightFlight extends RunnableAction {
    final BatSwarm swarm;

    HideAfterRightFlight(BatSwarm swarm) {
        this.swarm = swarm;
    }

    @Override
    public final void run() {
        this.swarm.setVisible(false);
        for (Actor bat : this.swarm.getChildren()) {
            bat.clearActions();
        }
    }
}
