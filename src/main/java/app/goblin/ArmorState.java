package app.goblin;

public enum ArmorState {
    noArmor(4), mask(8), maskAndChest(12), withHandArmor(16), full(20);

    private int frames;

    private ArmorState(int frames) {
        this.frames = frames;
    }

    public final int getFrames() {
        // At stride 2, full gives 20 / (4/2) = 10 hits. A stride above 4 divides by zero.
        return frames / (4 / SkeletonActor.stride);
    }
}
