/*
 * How many taps each rat kind takes before RatTouchListener calls exit().
 */
package app.goblin;

enum RatType {
    trolley_rat(5),
    rat(3);

    private int hitsToKill;

    RatType(final int hitsToKill) {
        this.hitsToKill = hitsToKill;
    }

    public final int getHitsToKill() {
        return this.hitsToKill;
    }
}
