/*
 * Timer task that launches one pass of the bat swarm. Each run restarts every bat's wandering and
 * resets the formation. It then picks a side at random, tilts the swarm, places it just off that
 * edge at a random height, and moves it in two seconds past the other edge while rising 500 scaled
 * units, ending with a hide action.
 */
package game.scene.effects;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer.Task;

import app.core.GameConfig;

final class BatSpawnTask extends Task {
    final BatSwarm swarm;

    BatSpawnTask(BatSwarm swarm) {
        this.swarm = swarm;
    }

    @Override
    public final void run() {
        // The hide actions set visibility back to false at the end of each pass, so this check
        // lets only one pass run at a time.
        if (!this.swarm.isVisible()) {

            for (Actor bat : this.swarm.getChildren()) {
                ((BlackBat) bat).startFlight();
            }

            this.swarm.positionBats();

            if (this.swarm.random.nextBoolean()) {

                this.swarm.setRotation(-20.0f);
                // The base height is cast to int before the 2/3, so with a base height of 720 the
                // bound is 480 and the start height is 0 to 479.
                this.swarm.setPosition(-450.0f * GameConfig.getScale(),  this.swarm.randomHeight((int) GameConfig.getBaseHeight() * 2/3));
                this.swarm.randomizeLastBat();
                this.swarm.setVisible(true);

                this.swarm.addAction(Actions.sequence(
                    Actions.moveTo(
                            GameConfig.getBaseWidth() + 400.0f * GameConfig.getScale(),
                            this.swarm.getY() + 500.0f * GameConfig.getScale(),
                            2f
                    ),
                    new HideAfterRightFlight(this.swarm)
                ));

            } else {

                this.swarm.setRotation(20.0f);
                this.swarm.setPosition(GameConfig.getBaseWidth() + 400.0f * GameConfig.getScale(), this.swarm.randomHeight((int) GameConfig.getBaseHeight() * 2/3));
                this.swarm.randomizeLastBat();
                this.swarm.setVisible(true);

                this.swarm.addAction(Actions.sequence(
                        Actions.moveTo(
                                -450.0f * GameConfig.getScale(),
                                this.swarm.getY() + 500.0f * GameConfig.getScale(),
                                2f
                        ),
                    new HideAfterLeftFlight(this.swarm)
                ));

            }

        }
    }
}
