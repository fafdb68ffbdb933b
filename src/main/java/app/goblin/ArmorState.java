package app.goblin;

public enum ArmorState {
    noArmor(4), mask(8), maskAndChest(12), withHandArmor(16), full(20);

    private int baseHits;

    private ArmorState(int baseHits) {
        this.baseHits = baseHits;
    }

    public final int getHitsToBeat() {
        // At hitsPerPart 2, full gives 20 / (4/2) = 10 hits. A hitsPerPart above 4 divides by zero.
        return baseHits / (4 / SkeletonActor.hitsPerPart);
    }
}
