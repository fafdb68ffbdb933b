/*
 * Per-kind wave settings read by EnemySpawner: minCount is the smallest wave, and minDelay and
 * maxDelay bound the random wait in seconds before a wave, ten seconds longer between later waves.
 */
package app.goblin;

public enum EnemyType {
    bat(2, 20, 60),
    goblin_lift(1, 10, 40),
    bugs(4, 20, 40),
    trolley_rat(3, 30, 60),
    rat(3, 30, 60),
    goblin_jump(1, 30, 60);

    private int minCount;
    private int minDelay;
    private int maxDelay;

    EnemyType(final int minCount, final int minDelay, final int maxDelay) {
        this.maxDelay = maxDelay;
        this.minDelay = minDelay;
        this.minCount = minCount;
    }

    public final int getMaxDelay() {
        return this.maxDelay;
    }

    public final int getMinDelay() {
        return this.minDelay;
    }

    public final int getMinCount() {
        return this.minCount;
    }
}
