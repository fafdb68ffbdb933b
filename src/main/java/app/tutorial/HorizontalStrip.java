/*
 * Builds the sideways-scrolling album strip: the constructor fills a horizontal group from saved
 * progress, wraps it in a scroll pane and adds up to two navigation arrows. Each frame, act shows
 * an arrow only while the pane rests at the matching edge. The forward arrow also waits until
 * every expected image is present and the level selector is at level 5 with a scenario number
 * above zero, or at any later level. Tapping an arrow asks the album panel to replace this strip.
 */
package app.tutorial;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

import app.ui.ClickableImage;
import app.core.AssetLoader;
import app.core.GameConfig;
import game.LevelData;
import calbebex.rift.RiftGame;

/**
 * Strip for checkpoints 4..5, scrolling sideways. Its back arrow leads to strip 3 and its
 * forward arrow to strip 5.
 */
public final class HorizontalStrip extends ImageStrip {

    ClickableImage backArrow;
    ClickableImage forwardArrow;
    /**
     * Number of images the strip holds once fully unlocked; the forward arrow may appear only when
     * the group's child count equals it.
     */
    int expectedCount;

    public HorizontalStrip() {
        start = 4;
        end = 5;
        items = new HorizontalGroup();
        items.setSize(GameConfig.getBaseWidth(), GameConfig.getBaseHeight());
        items.setPosition(0, 0);
        ((HorizontalGroup)items).space(-7 * GameConfig.getScale());
        scrollPane = new ScrollPane(items);
        expectedCount = countSlots();
        root = new Table();
        root.setSize(GameConfig.getBaseWidth(), GameConfig.getBaseHeight());
        root.setPosition(0, 0);
        root.add(scrollPane)
                .width(GameConfig.getBaseWidth())
                .height(items.getHeight());
        addActor(root);
        // Fills items from saved progress; start and end must already be set, because both of its
        // loops read them.
        loadProgress();
        expectedCount = countSlots();

        backArrow = new ClickableImage(AssetLoader.manager.get("images/ui/arrow.png", Texture.class), true);
        backArrow.setRotation(90);
        backArrow.setPosition(
                GameConfig.getBaseWidth() / 2f + backArrow.getWidth() / 2f,
                GameConfig.getBaseHeight() - backArrow.getHeight() - 40f * GameConfig.getScale()
        );
        backArrow.setVisible(false);
        addActor(backArrow);
        backArrow.addTapAction(new RunnableAction() {

            // Tapping asks for strip index 3 with left set, so the vertical strip opens scrolled
            // to its end.
            final int index = 4;

            @Override
            public void run() {
                RiftGame.getInstance().gameScreen.hud.albumPanel.switchStrip(index - 1, true);
            }
        });

        // The forward arrow exists only when the level data has at least six levels, so act
        // null-checks it.
        if (LevelData.levelCount() >= 6) {
            forwardArrow = new ClickableImage(AssetLoader.manager.get("images/ui/arrow.png", Texture.class), true);
            forwardArrow.setRotation(-90);
            forwardArrow.setPosition(
                    GameConfig.getBaseWidth() / 2f - backArrow.getWidth() / 2f,
                    backArrow.getHeight() + 40f * GameConfig.getScale()
            );
            forwardArrow.setVisible(false);
            addActor(forwardArrow);
            forwardArrow.addTapAction(new RunnableAction() {
                final int index = 5;

                @Override
                public void run() {
                    RiftGame.getInstance().gameScreen.hud.albumPanel.switchStrip(index, false);
                }
            });
        }

        // Lays out the pane now so its scroll limits are known before the caller applies
        // scrollToInitial or a scroll percent.
        scrollPane.validate();
    }

    @Override
    public void scrollToInitial() {
        // Smooth scrolling is off so the jump to 80% across, near the newest images at the right,
        // takes effect at once instead of animating.
        scrollPane.setSmoothScrolling(false);
        scrollPane.setScrollPercentX(.8f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The back arrow tracks the left edge both ways, appearing on arrival and hiding once the
        // pane is scrolled away.
        if (scrollPane.isLeftEdge() && !backArrow.isVisible()) {
            backArrow.setVisible(true);
        }
        if (backArrow.isVisible() && !scrollPane.isLeftEdge()) {
            backArrow.setVisible(false);
        }
        if (forwardArrow != null && !forwardArrow.isVisible() && items.getChildren().size == expectedCount && scrollPane.isRightEdge()) {
            if((RiftGame.getInstance().gameScreen.levelSelector.getLevel() == 5 &&
                    RiftGame.getInstance().gameScreen.levelSelector.getScenarioNumber() > 0) ||
                    RiftGame.getInstance().gameScreen.levelSelector.getLevel() > 5) {
                forwardArrow.setVisible(true);
            }
        }
        if (forwardArrow != null && forwardArrow.isVisible() && !scrollPane.isRightEdge()) {
            forwardArrow.setVisible(false);
        }
    }

}
