/*
 * Keeps a fixed pool of one enemy kind in a scene2d group and releases it in timed waves. A
 * constructor builds the pool, start() schedules the first wave task on the spawner's own timer,
 * and spawnWave re-arms itself through NextWaveTask, so waves repeat until stop() clears that
 * timer. Each wave picks a random size no larger than the pool and resets pooled enemies by index,
 * staggered over a few seconds. The activation tasks share the enemies list and read it by index
 * when they fire.
 */
package app.goblin;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public final class EnemySpawner implements Disposable {
    /**
     * Selects both the pool the constructor builds and the branch spawnWave takes; wave sizes and
     * delays come from its EnemyType values.
     */
    EnemyType type;
    Group group;
    /**
     * Holds only the wave tasks; the per-enemy activations inside a wave go on libGDX's shared
     * Timer.schedule timer instead.
     */
    Timer timer;
    /**
     * Reused by every wave: activation k always resets element k, so a wave may never be larger
     * than this list.
     */
    ArrayList<AnimatedActor> enemies;
    /**
     * First wave task, InitialWaveTask or WaveTask depending on the constructor; both simply call
     * spawnWave.
     */
    Task task;
    Random random;

    /**
     * Pool sizes: 3 bats, 3 goblin_lift, 1 goblin_jump, 5 beetles and 4 of either rat kind,
     * appended to group in creation order so later ones draw on top.
     */
    public EnemySpawner(final Group group, final EnemyType type) {
        this.timer = new Timer();
        this.random = new Random();
        this.group = group;
        this.type = type;

        switch (type) {
            case bat:
                this.enemies = new ArrayList<AnimatedActor>();

                for (int i = 0; i < 3; ++i) {
                    this.enemies.add(new Bat());
                    this.group.addActor(this.enemies.get(this.enemies.size() - 1));
                }

                break;
            case goblin_lift:
                this.enemies = new ArrayList<AnimatedActor>();

                for (int i = 0; i < 3; ++i) {
                    this.enemies.add(new BurrowActor(i));
                    this.group.addActor(this.enemies.get(this.enemies.size() - 1));
                }

                break;
            case goblin_jump:
                this.enemies = new ArrayList<AnimatedActor>();
                this.enemies.add(new JumpingActor());
                this.group.addActor(this.enemies.get(this.enemies.size() - 1));
                break;
            case bugs:
                this.enemies = new ArrayList<AnimatedActor>();

                for (int i = 0; i < 5; ++i) {
                    // Odd indexes spawn at the top and even ones at the bottom: of five beetles, 1
                    // and 3 are top, 0, 2 and 4 bottom.
                    this.enemies.add(new Beetle(i % 2 > 0 ? SpawnSide.top : SpawnSide.bottom));
                    this.group.addActor(this.enemies.get(this.enemies.size() - 1));
                }

                break;
            case rat:
                this.enemies = new ArrayList<AnimatedActor>();

                for (int i = 0; i < 4; ++i) {
                    // The index is passed on because RatEnemy staggers each rat's stopping point
                    // by 70 units per index.
                    this.enemies.add(new RatEnemy(RatType.rat, i));
                    this.group.addActor(this.enemies.get(this.enemies.size() - 1));
                }

                break;
            case trolley_rat:
                this.enemies = new ArrayList<AnimatedActor>();

                for (int i = 0; i < 4; ++i) {
                    this.enemies.add(new RatEnemy(RatType.trolley_rat, i));
                    this.group.addActor(this.enemies.get(this.enemies.size() - 1));
                }
        }

        this.task = new InitialWaveTask(this);
    }

    /**
     * Builds the same pools, but each enemy is inserted just before the given actor, so the pool
     * draws beneath it while keeping its own creation order.
     */
    public EnemySpawner(final Group group, final Actor before, final EnemyType type){
        this.timer = new Timer();
        this.random = new Random();
        this.group = group;
        this.type = type;

        switch (type) {
            case bat:
                this.enemies = new ArrayList<AnimatedActor>();

                for (int i = 0; i < 3; ++i) {
                    this.enemies.add(new Bat());
                    this.group.addActorBefore(before, this.enemies.get(this.enemies.size() - 1));
                }

                break;
            case goblin_lift:
                this.enemies = new ArrayList<AnimatedActor>();

                for (int i = 0; i < 3; ++i) {
                    this.enemies.add(new BurrowActor(i));
                    this.group.addActorBefore(before, this.enemies.get(this.enemies.size() - 1));
                }

                break;
            case goblin_jump:
                this.enemies = new ArrayList<AnimatedActor>();
                this.enemies.add(new JumpingActor());
                this.group.addActorBefore(before, this.enemies.get(this.enemies.size() - 1));
                break;
            case bugs:
                this.enemies = new ArrayList<AnimatedActor>();

                for (int i = 0; i < 5; ++i) {
                    this.enemies.add(new Beetle(i % 2 > 0 ? SpawnSide.top : SpawnSide.bottom));
                    this.group.addActorBefore(before, this.enemies.get(this.enemies.size() - 1));
                }

                break;
            case rat:
                this.enemies = new ArrayList<AnimatedActor>();

                for (int i = 0; i < 4; ++i) {
                    this.enemies.add(new RatEnemy(RatType.rat, i));
                    this.group.addActorBefore(before, this.enemies.get(this.enemies.size() - 1));
                }

                break;
            case trolley_rat:
                this.enemies = new ArrayList<AnimatedActor>();

                for (int i = 0; i < 4; ++i) {
                    this.enemies.add(new RatEnemy(RatType.trolley_rat, i));
                    this.group.addActorBefore(before, this.enemies.get(this.enemies.size() - 1));
                }
        }

        this.task = new WaveTask(this);
    }



    /**
     * Picks this wave's size by type, schedules the staggered resets, then schedules the next wave
     * on owner.timer.
     */
    static void spawnWave(final EnemySpawner owner) {
        switch (owner.type) {
            case rat:
            case trolley_rat:
            case bat:
            case goblin_lift:
                // limit is one past the largest wave: bats get nextInt(4 - 2) plus 2, so 2 or 3;
                // rats get nextInt(2) plus 3, so 3 or 4, matching pools of 3 and 4. nextInt needs
                // a positive bound, so minCount must stay below limit.
                final int limit = owner.type.equals(EnemyType.trolley_rat) || owner.type.equals(EnemyType.rat) ? 5 : 4;
                final int amountInWave = owner.random.nextInt(limit - owner.type.getMinCount());
                final int waveCount = owner.type.getMinCount() + amountInWave;
                for (int k = 0; k < waveCount; ++k) {
                    float initialDelay = (float) k;
                    if (owner.type.equals(EnemyType.rat) || owner.type.equals(EnemyType.trolley_rat)) {
                        // Rats arrive every half second (0, 0.5, 1, 1.5), the other kinds once a
                        // second.
                        initialDelay /= 2.0f;
                    }
                    Timer.schedule(new ActivateLateEnemyTask(owner, k), initialDelay);
                }
                break;
            case goblin_jump:
                // The only jumping goblin is reset at once, with no stagger.
                owner.enemies.get(0).reset();
                break;
            case bugs:
                // With bugs' minCount of 4 this is nextInt(2), so 4 or 5 beetles at 0, 0.5, 1, 1.5
                // and 2 seconds, within the pool of 5.
                final int maxBugs = 6;
                final int minBugs = owner.type.getMinCount();
                final int extra = owner.random.nextInt(maxBugs - minBugs);
                final int waveSize = extra + minBugs;
                for (int j = 0; j < waveSize; ++j) {
                    final float delay = j * .5f;
                    Timer.schedule(new ActivateEnemyTask(owner, j), delay);
                }
                break;
        }
        // The next wave follows after a random delay of at least ten seconds.
        final int delay = owner.random.nextInt(owner.type.getMaxDelay() - owner.type.getMinDelay()) + 10 + owner.type.getMinDelay();
        // Rescheduling on owner.timer keeps the chain alive; only clearing that timer ends it.
        owner.timer.scheduleTask(new NextWaveTask(owner), (float) delay);
    }

    public final void start() {
        // The first wave waits minDelay up to maxDelay - 1 seconds without the extra ten:
        // goblin_lift gives 10 to 39 seconds.
        this.timer.scheduleTask(this.task, (float)(EnemySpawner.this.random.nextInt(EnemySpawner.this.type.getMaxDelay() - EnemySpawner.this.type.getMinDelay()) + EnemySpawner.this.type.getMinDelay()));
        this.timer.start();
    }

    public final void stop() {
        // Clearing after stopping drops the pending wave task, so no further wave starts from this
        // timer.
        this.timer.stop();
        this.timer.clear();
    }

    @Override
    public final void dispose() {
        // Waves stop first so owner.timer starts no wave while the enemies are being disposed.
        this.stop();
        // Each enemy disposes itself; a RatEnemy releases its atlas, stops its timer and removes
        // itself from the group.
        Iterator<AnimatedActor> iterator = this.enemies.iterator();

        while(iterator.hasNext()) {
            AnimatedActor enemy = iterator.next();
            enemy.dispose();
        }

    }
}
