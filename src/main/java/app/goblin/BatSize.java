package app.goblin;

/**
 * Bat size. points is the percent of the player's money a strike takes.
 */
enum BatSize {
    small(20), medium(50), big(100);

    private int points;
    private int bonusHits;

    BatSize(int points) {
        this.points = points;
        // Every size needs the same 5 taps.
        this.bonusHits = 5;
    }

    public final int getBonusHits() {
        return bonusHits;
    }

    public final int getPoints() {
        return points;
    }
}
