/*
 * Lays a GemField's gems out in a horizontal line and keeps the row's x position within one base
 * width of zero. GemField drives it. act hides the row once it has drifted far enough. Before
 * refilling, beforeSpawn folds the position back, and one spawn method then builds count gems of a
 * single kind, each placed one step further right.
 */
package app.gems;

import app.core.GameConfig;

/**
 * A line of gems for the mine (level 4), which scrolls sideways. Front rows run above the man with
 * their gems facing right; back rows run higher up, facing left. A row that has scrolled a whole
 * screen out of view hides, and GemField refills it; before the new gems come it moves two screens
 * back, so it scrolls into view again from the other side.
 */
public final class HorizontalGemRow extends GemField {
    final boolean front;

    public HorizontalGemRow(boolean front) {
        this.front = front;
        // The x position is half the base width. The height is 850 for front rows and 1000 for
        // back rows, both multiplied by the scale.
        setPosition(GameConfig.getBaseWidth() / 2, (front ? 850 : 1000) * GameConfig.getScale());
        refill();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // For example, with a base width of 480, an x of -500 hides the row.
        if (isVisible() && Math.abs(getX()) > GameConfig.getBaseWidth()) {
            setVisible(false);
        }
    }

    @Override
    protected void beforeSpawn() {
        // Shifts x by two widths until it lies within one width of zero. With a base width of 480,
        // a row hidden at -500 restarts at 460, on the opposite side, and an x of 1000 becomes 40.
        while (getX() > GameConfig.getBaseWidth()) {
            moveBy(-2 * GameConfig.getBaseWidth(), 0);
        }
        while (getX() < -GameConfig.getBaseWidth()) {
            moveBy(2 * GameConfig.getBaseWidth(), 0);
        }
    }

    // GemField beeps and opens the pickaxe shop; the row itself has nothing to add.
    @Override
    protected void onLockedTap() {
    }

    // Each gem goes one gem width plus the margin right of the one before.
    private void place(GemActor gem, int index) {
        // For example, with 100-wide gems and a margin of 20, index 3 moves 360 to the right.
        gem.moveBy(index * (gem.getWidth() + margin), 0);
        addActor(gem);
    }

    @Override
    protected void spawnBasic(int count) {
        for (int i = 0; i < count; i++) {
            // The row index is always 0 here, so the sideways spacing comes only from place.
            place(new GoldGem(front, 0, count, margin), i);
        }
    }

    @Override
    protected void spawnUncommon(int count) {
        for (int i = 0; i < count; i++) {
            place(new AmethystGem(front, 0, count, margin), i);
        }
    }

    @Override
    protected void spawnRare(int count) {
        for (int i = 0; i < count; i++) {
            place(new EmeraldGem(front, 0, count, margin), i);
        }
    }

    @Override
    protected void spawnEpic(int count) {
        for (int i = 0; i < count; i++) {
            place(new SandaraGem(front, 0, count, margin), i);
        }
    }

    @Override
    protected void spawnLegendary(int count) {
        for (int i = 0; i < count; i++) {
            place(new ChrysoliteGem(front, 0, count, margin), i);
        }
    }
}
