/*
 * Builds a vertically scrolling album strip for a given checkpoint range, filling it from saved
 * progress and adding one navigation arrow. The strip starting at checkpoint 0 gets an arrow
 * leading forward to the horizontal strip, shown only at the bottom edge once fully unlocked and
 * past level 4's first scenario. Any other strip gets an arrow at the top edge that leads back to
 * the previous strip. act updates arrow visibility every frame from the scroll position.
 */
package app.tutorial;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup;

import app.ui.ClickableImage;
import app.core.AssetLoader;
import app.core.GameConfig;
import calbebex.rift.RiftGame;

public final class VerticalStrip extends ImageStrip {

    ClickableImage topArrow;
    ClickableImage bottomArrow;
    /**
     * Images the range holds once fully unlocked; the bottom arrow waits until the group has
     * exactly this many children.
     */
    int expectedCount;
    boolean untouched = true;

    public VerticalStrip(int start, int end) {
        this.start = start;
        this.end = end;
        items = new VerticalGroup();
        items.setSize(GameConfig.getBaseWidth(), GameConfig.getBaseHeight());
        items.setPosition(0, 0);
        ((VerticalGroup)items).space(-7 * GameConfig.getScale());
        scrollPane = new ScrollPane(items);
        root = new Table();
        root.setSize(GameConfig.getBaseWidth(), GameConfig.getBaseHeight());
        root.setPosition(0, 0);
        root.add(scrollPane)
                .width(GameConfig.getBaseWidth())
                .height(items.getHeight());
        addActor(root);
        loadProgress();
        expectedCount = countSlots();

        // Only one of topArrow and bottomArrow is created, so act null-checks both.
        if (start != 0) {
            topArrow = new ClickableImage(AssetLoader.manager.get("images/ui/arrow.png", Texture.class), true);
            topArrow.setRotation(90);
            topArrow.setPosition(
                    GameConfig.getBaseWidth() / 2f + topArrow.getWidth() / 2f,
                    GameConfig.getBaseHeight() - topArrow.getHeight() - 40f * GameConfig.getScale()
            );
            topArrow.setVisible(false);
            addActor(topArrow);
            topArrow.addTapAction(
                    new RunnableAction(){
                        @Override
                        public void run() {
                            // For start 5 this calls switchStrip(4, true), opening the horizontal
                            // strip scrolled to its end.
                            RiftGame.getInstance().gameScreen.hud.albumPanel.switchStrip(start - 1, true);
                        }
                    }
            );
        }else{
            bottomArrow = new ClickableImage(AssetLoader.manager.get("images/ui/arrow.png", Texture.class), true);
            bottomArrow.setPosition(
                    GameConfig.getBaseWidth() - bottomArrow.getWidth() - 40f * GameConfig.getScale(),
                    GameConfig.getBaseHeight() / 2f - bottomArrow.getHeight() / 2f
            );
            bottomArrow.setVisible(false);
            addActor(bottomArrow);
            bottomArrow.addTapAction(
                    new RunnableAction() {
                        @Override
                        public void run() {
                            // For the 0 to 4 strip this calls switchStrip(4, false), opening the
                            // horizontal strip near its start.
                            RiftGame.getInstance().gameScreen.hud.albumPanel.switchStrip(end, false);
                        }
                    }
            );
        }
        // Layout is forced here so scroll limits exist when the caller applies scrollToInitial or
        // a scroll percent.
        scrollPane.validate();

    }


    @Override
    public void scrollToInitial() {
        scrollPane.setSmoothScrolling(false);
        // In a libGDX scroll pane a vertical percent of 0 is the top, so 0.94 opens near the
        // bottom, where the newest images are appended.
        scrollPane.setScrollPercentY(.94f);
    }

    @Override
    public void act(float delta){
        super.act(delta);
        if(this.isVisible() && untouched && scrollPane.isPanning()){
                untouched = false;
        }
        // All must hold at once: the full child count, level 4 with a scenario number above zero
        // or any later level, and the pane resting at its bottom edge.
        if(bottomArrow != null && items.getChildren().size == expectedCount && (
                (RiftGame.getInstance().gameScreen.levelSelector.getLevel() == 4 &&
                        RiftGame.getInstance().gameScreen.levelSelector.getScenarioNumber() > 0) ||
                        RiftGame.getInstance().gameScreen.levelSelector.getLevel() > 4
        ) && scrollPane.isBottomEdge() && !bottomArrow.isVisible()){
            bottomArrow.setVisible(true);
        }
        if(bottomArrow != null && bottomArrow.isVisible() && !scrollPane.isBottomEdge()){
            bottomArrow.setVisible(false);
        }
        // The top arrow follows the top edge both ways with no unlock condition.
        if(topArrow != null && scrollPane.isTopEdge() && !topArrow.isVisible()){
            topArrow.setVisible(true);
        }
        if(topArrow != null && !scrollPane.isTopEdge() && topArrow.isVisible()){
            topArrow.setVisible(false);
        }
    }

}
