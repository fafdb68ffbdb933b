/*
 * Group of three Spine bats of decreasing size that cross the screen as one swarm. Its timer, task
 * and random generator are shared with BatSpawnTask, which calls positionBats, randomHeight and
 * randomizeLastBat to set up each pass. Passes begin only after startSpawning, and dispose stops
 * the timer and releases the bats.
 */
package game.scene.effects;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;

import app.core.GameConfig;

import java.util.Random;

public final class BatSwarm extends Group implements Disposable {

    Timer timer;
    Task spawnTask;
    Random random;

    public BatSwarm() {
        timer = new Timer();
        random = new Random();
        this.addActor(new BlackBat(0.35f * GameConfig.getScale()));
        this.addActor(new BlackBat(0.25f * GameConfig.getScale()));
        this.addActor(new BlackBat(0.20f * GameConfig.getScale()));
        this.positionBats();
        this.setBounds(0f, 0f, 250f * GameConfig.getScale(), 250f * GameConfig.getScale());
        this.setVisible(false);
        spawnTask = new BatSpawnTask(this);
        this.setRotation(-20.0f);
    }

    /**
     * Random.nextInt needs a positive bound; the result lies in 0 to base minus 1.
     */
    final int randomHeight(int base) {
        return this.random.nextInt(base);
    }

    /**
     * Relies on the three bats from the constructor sitting at child indices 0, 1 and 2.
     */
    final void positionBats() {
        this.getChildren().get(0).setPosition(100.0f * GameConfig.getScale(), 180.0f * GameConfig.getScale());
        this.getChildren().get(1).setPosition(100.0f * GameConfig.getScale(), 50.0f * GameConfig.getScale());
        this.getChildren().get(2).setPosition(0.0f, 150.0f * GameConfig.getScale());
    }

    /**
     * The last child is the smallest bat, which is shown on about half the passes.
     */
    final void randomizeLastBat() {
        if (this.random.nextBoolean()) {
            this.getChildren().get(this.getChildren().size - 1).setVisible(true);
        } else {
            this.getChildren().get(this.getChildren().size - 1).setVisible(false);
        }
    }

    public final void startSpawning() {

        // Runs the task at once, then every 15 seconds.
        timer.scheduleTask(spawnTask, 0f, 15f);
        timer.start();

    }

    @Override
    public final void dispose() {

        this.clearActions();
        for (int i = 0; i < this.getChildren().size; i++) {
            ((BlackBat) this.getChildren().get(i)).dispose();
        }
        this.clearChildren();
        timer.stop();
        timer.clear();

    }
}
