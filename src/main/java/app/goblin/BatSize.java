package app.goblin;

/**
 * Bat size. moneyPercent is the percent of the player's money a strike takes.
 */
enum BatSize {
    small(20), medium(50), big(100);

    private int moneyPercent;
    private int hitsToBeat;

    BatSize(int moneyPercent) {
        this.moneyPercent = moneyPercent;
        // Every size needs the same 5 taps.
        this.hitsToBeat = 5;
    }

    public final int getHitsToBeat() {
        return hitsToBeat;
    }

    public final int getMoneyPercent() {
        return moneyPercent;
    }
}
