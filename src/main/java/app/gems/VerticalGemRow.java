/*
 * Lays a GemField's gems out in a vertical cluster and keeps the row's y position within one base
 * height of zero. GemField drives it. act hides the row once it has drifted too far. Before
 * refilling, beforeSpawn folds y back, and one spawn method then builds count gems of one kind,
 * passing each index to GemActor as the row.
 */
package app.gems;

import app.core.GameConfig;

/**
 * A cluster of gems for the levels that scroll up and down, each gem a third of its height below
 * the one before. Front rows sit on the left with their gems facing right, towards the man; back
 * rows sit mid-screen facing left. A row that has scrolled a whole screen out of view hides, and
 * GemField refills it; before the new gems come it moves two screens back, so it scrolls into view
 * again from the other side.
 */
public final class VerticalGemRow extends GemField {
    final boolean front;

    public VerticalGemRow(boolean front) {
        this.front = front;
        // Front rows start at 60 across and 300 up. Back rows start at half the base width across
        // and 400 up. Every value except the half width is multiplied by the scale.
        if (front) {
            setPosition(60 * GameConfig.getScale(), 300 * GameConfig.getScale());
        } else {
            setPosition(GameConfig.getBaseWidth() / 2, 400 * GameConfig.getScale());
        }
        refill();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // For example, with a base height of 800, a y of 850 hides the row.
        if (isVisible() && Math.abs(getY()) > GameConfig.getBaseHeight()) {
            setVisible(false);
        }
    }

    @Override
    protected void beforeSpawn() {
        // Shifts y by two heights until it lies within one height of zero. With a base height of
        // 800, a y of -900 becomes 700, and 1700 becomes 100.
        while (getY() > GameConfig.getBaseHeight()) {
            moveBy(0, -2 * GameConfig.getBaseHeight());
        }
        while (getY() < -GameConfig.getBaseHeight()) {
            moveBy(0, 2 * GameConfig.getBaseHeight());
        }
    }

    // GemField beeps and opens the pickaxe shop; the row itself has nothing to add.
    @Override
    protected void onLockedTap() {
    }

    @Override
    protected void spawnBasic(int count) {
        for (int i = 0; i < count; i++) {
            // The index goes in as the row argument and the gem is added without being moved, so
            // GemActor alone sets the vertical spacing.
            addActor(new GoldGem(front, i, count, margin));
        }
    }

    @Override
    protected void spawnUncommon(int count) {
        for (int i = 0; i < count; i++) {
            addActor(new AmethystGem(front, i, count, margin));
        }
    }

    @Override
    protected void spawnRare(int count) {
        for (int i = 0; i < count; i++) {
            addActor(new EmeraldGem(front, i, count, margin));
        }
    }

    @Override
    protected void spawnEpic(int count) {
        for (int i = 0; i < count; i++) {
            addActor(new SandaraGem(front, i, count, margin));
        }
    }

    @Override
    protected void spawnLegendary(int count) {
        for (int i = 0; i < count; i++) {
            addActor(new ChrysoliteGem(front, i, count, margin));
        }
    }
}
