/*
 * Draws the top-of-screen money HUD: the current score with a coin icon, the earning rate per
 * second, and a segmented meter that tracks the level score against a list of thresholds.
 * setThresholds must run first with a non-empty list, because it builds every child actor and the
 * two bar styles and then calls buildLayout to add one bar per threshold. After that, act
 * re-centres the labels each frame and calls refreshProgress. refreshProgress spreads the level
 * score across the bars, shows a one-time help dialog, and asks the game screen to advance at a
 * full segment or a full meter.
 */
package app.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import app.core.AssetLoader;
import app.core.Fonts;
import app.core.FontType;
import app.core.GameConfig;
import app.core.UiFactory;
import calbebex.rift.RiftGame;

public final class MoneyHud extends Group {

    Image topBar;
    Skin skin;
    ProgressBar.ProgressBarStyle emptyStyle;
    ProgressBar.ProgressBarStyle filledStyle;
    /**
     * One bar per threshold, in threshold order, so the bar index matches the threshold index.
     */
    ArrayList<ProgressBar> bars;
    ArrayList<Image> inserts;
    Image checkpointIcon;
    /**
     * The amount of level score each meter segment holds; segments fill one after another.
     */
    ArrayList<Integer> thresholds;
    /**
     * One flag per insert (thresholds minus one), set once that segment's next-level check has
     * run.
     */
    ArrayList<Boolean> rewarded;
    Image coinIcon;
    Texture coinTexture;
    /**
     * Drawable swapped onto an insert once its segment has been rewarded.
     */
    Drawable insertDrawable;
    private Label rateLabel;
    private Label moneyLabel;
    private Label dollarLabel;
    String perSecondUnit;
    /**
     * Becomes true once the help dialog has been shown or skipped, so the check in refreshProgress
     * fires at most once per HUD.
     */
    boolean helpShown;

    public MoneyHud() {
        this.helpShown = false;
    }

    /**
     * Needs thresholds, emptyStyle and a non-empty list already in place, so it is only called
     * from the end of setThresholds.
     */
    private void buildLayout() {
        this.dollarLabel = new Label("$", new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
        this.dollarLabel.setFontScale(0.5f * GameConfig.getScale());
        this.dollarLabel.setAlignment(Align.bottomLeft);
        this.dollarLabel.setPosition(10.0f * GameConfig.getScale(), GameConfig.getBaseHeight() - 40.0f * GameConfig.getScale());
        this.addActor(this.dollarLabel);

        this.checkpointIcon = new Image(AssetLoader.manager.get("images/ui/checkpoint_2.png", Texture.class));
        this.checkpointIcon.setPosition(
                GameConfig.getBaseWidth() - GameConfig.getScale() * 20.0f,
                GameConfig.getBaseHeight() - GameConfig.getScale() * 30.0f);

        this.bars = new ArrayList<ProgressBar>();
        this.inserts = new ArrayList<Image>();
        this.rewarded = new ArrayList<Boolean>();

        Image insert = new Image(AssetLoader.manager.get("images/ui/insert_2.png", Texture.class));
        // The width left after both icon widths, a 60-unit margin and one gap-plus-insert between
        // each pair of bars is split evenly; e.g. scale 1, width 800, icon 30, insert 20 and three
        // thresholds give (800-60-60-2*40)/3 = 200 per bar.
        float barWidth = (
                GameConfig.getBaseWidth()
                        - this.checkpointIcon.getWidth() * 2.0f
                        - 60.0f * GameConfig.getScale()
                        - ((float) (this.thresholds.size() - 1)) * (GameConfig.getScale() * 20.0f + insert.getWidth())
        ) / (float) this.thresholds.size();

        for (int i = 0; i < this.thresholds.size(); ++i) {
            // The bar's maximum equals its threshold, so a value can be assigned directly from the
            // score left over for that segment.
            ProgressBar bar = new ProgressBar(0.0f, this.thresholds.get(i), 2.0f, false, this.emptyStyle);
            bar.setAnimateDuration(0.1f);
            // Bar i starts after the icon width plus a 20-unit margin, offset by i bars and i
            // gaps; with the numbers above, bar 1 starts at 30+20+200+40 = 290.
            bar.setPosition(
                    this.checkpointIcon.getWidth() + GameConfig.getScale() * 20.0f + (float) i * barWidth + (GameConfig.getScale() * 20.0f + insert.getWidth()) * (float) i,
                    GameConfig.getBaseHeight() - GameConfig.getScale() * 30.0f);
            bar.setSize(barWidth, this.checkpointIcon.getHeight());
            bar.setValue(0.0f);

            this.bars.add(bar);
            this.addActor(this.bars.get(this.bars.size() - 1));

            // An insert follows every bar but the last and sits 10 units past the bar's right
            // edge.
            if (i != this.thresholds.size() - 1) {
                float insertX = bar.getX() + bar.getWidth() + 10.0f * GameConfig.getScale();
                insert = new Image(AssetLoader.manager.get("images/ui/insert_2.png", Texture.class));
                insert.setPosition(insertX, GameConfig.getBaseHeight() - GameConfig.getScale() * 30.0f + insert.getHeight() / 2.0f);
                this.inserts.add(insert);
                this.addActor(this.inserts.get(this.inserts.size() - 1));
            }
        }

        // The rewarded list is sized to the inserts, so the last segment never has a reward flag.
        for (int i = 0; i < this.inserts.size(); ++i) {
            this.rewarded.add(Boolean.valueOf(false));
        }

        // Added last so the checkpoint icon draws above the bars.
        this.addActor(this.checkpointIcon);
    }

    /**
     * Turns the level score into bar values: first checks for an overflowing meter, then the help
     * trigger, then walks the segments and subtracts each full threshold from the remaining score.
     */
    private void refreshProgress() {
        float sum = 0.0f;
        double progress = RiftGame.getInstance().gameScreen.getLevelScore();

        if (this.thresholds != null) {
            for (Integer t : this.thresholds) {
                sum += t.intValue();
            }
        }

        // A score past the total of all thresholds ends the meter; no bar is updated on that
        // frame.
        if (sum < progress) {
            RiftGame.getInstance().gameScreen.showCheckpointOrEnd();
            return;
        }

        // The threshold is halved with integer division, so a first threshold of 101 gives a help
        // window of 50 up to 100.
        if (!this.helpShown && progress < this.thresholds.get(0) && progress >= this.thresholds.get(0) / 2) {
            // Past the first level, or from scenario 3 onward, the flag is set without showing a
            // dialog.
            if (RiftGame.getInstance().gameScreen != null
                    && (RiftGame.getInstance().gameScreen.levelSelector.getLevel() > 0 || RiftGame.getInstance().gameScreen.levelSelector.getScenarioNumber() >= 3)) {
                this.helpShown = true;
                return;
            }
            InfoDialog dialog = new InfoDialog(
                    UiFactory.localize("helpProgress"),
                    AssetLoader.manager.get("images/ui/help_progress.png", Texture.class),
                    MenuItem.progress);
            RiftGame.getInstance().gameScreen.hud.addActor(dialog);
            this.helpShown = true;
        }

        // For example, thresholds 100 and 200 with a score of 250: bar 0 is set to its maximum,
        // 100 is subtracted, and bar 1 is set to 150.
        for (int i = 0; i < this.thresholds.size(); ++i) {
            // A score exactly equal to a threshold stays in that segment and does not count as
            // passing it.
            if (!(progress > this.thresholds.get(i))) {
                this.bars.get(i).setStyle(this.filledStyle);
                this.bars.get(i).setValue((float) progress);
                return;
            }
            this.bars.get(i).setStyle(this.filledStyle);
            this.bars.get(i).setValue(this.bars.get(i).getMaxValue());

            // The size check skips the reward step for the last segment, which has no insert or
            // flag.
            if (i < this.rewarded.size() && this.rewarded.get(i)) {
                this.inserts.get(i).setDrawable(this.insertDrawable);
            } else if (i < this.rewarded.size() && !RiftGame.getInstance().gameScreen.hud.isEnergyDraining()) {
                // Like the checkpoint (showCheckpointOrEnd), the next card waits out a full meter.
                RiftGame.getInstance().gameScreen.checkNextLevel();
                this.rewarded.set(i, Boolean.valueOf(true));
                return;
            }

            // Reached only for segments already rewarded, or while energy is draining, so the next
            // bar sees just the score left over.
            progress -= this.thresholds.get(i);
        }
    }

    /**
     * Actions.alpha with no duration sets the alpha on the next act instead of fading over time.
     */
    public final void fadeTo(float alpha) {
        this.addAction(Actions.alpha(alpha));
    }

    /**
     * Clears every child first. A null or empty list leaves the HUD empty and keeps the previous
     * thresholds list.
     */
    public final void setThresholds(ArrayList<Integer> thresholds) {
        this.perSecondUnit = UiFactory.localize("sec");
        this.getChildren().clear();

        if (thresholds == null || thresholds.size() == 0) {
            return;
        }

        this.thresholds = thresholds;

        this.topBar = new Image(AssetLoader.manager.get("images/ui/bg.png", Texture.class));
        // The background strip covers the top eighth of the base height.
        this.topBar.setPosition(0.0f, GameConfig.getBaseHeight() - GameConfig.getBaseHeight() / 8.0f);
        this.topBar.setSize(GameConfig.getBaseWidth(), GameConfig.getBaseHeight() / 8.0f);

        this.coinTexture = AssetLoader.manager.get("images/ui/dollar_coin.png", Texture.class);
        this.coinTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.coinIcon = new Image(this.coinTexture);
        // The coin texture stays unscaled; only the actor is drawn at 0.6 size, which act accounts
        // for when it positions the coin.
        this.coinIcon.setScale(0.6f);

        this.moneyLabel = new Label(" 0", new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
        this.moneyLabel.setFontScale(1.2f * GameConfig.getScale());

        this.coinIcon.setPosition(
                GameConfig.getBaseWidth() / 2.0f - this.moneyLabel.getWidth() / 2.0f - this.coinIcon.getWidth() / 2.0f,
                GameConfig.getBaseHeight() - GameConfig.getBaseHeight() / 8.0f + 65.0f * GameConfig.getScale());

        this.moneyLabel.setPosition(
                this.coinIcon.getX() + this.coinIcon.getWidth(),
                GameConfig.getBaseHeight() - GameConfig.getBaseHeight() / 8.0f + 50.0f * GameConfig.getScale());

        this.rateLabel = new Label("+ $0/" + UiFactory.localize("sec"), new Label.LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
        this.rateLabel.setFontScale(GameConfig.getScale() * 0.6f);
        this.rateLabel.pack();
        this.rateLabel.setPosition(
                GameConfig.getBaseWidth() / 2.0f - this.rateLabel.getWidth() / 2.0f,
                GameConfig.getBaseHeight() - GameConfig.getBaseHeight() / 8.0f - this.rateLabel.getHeight() / 2.0f + 30.0f * GameConfig.getScale());

        // The skin of an earlier call, with its two textures, is freed before it is replaced.
        if (this.skin != null) {
            this.skin.dispose();
        }
        this.skin = new Skin();

        // These two textures are built from Pixmaps read through the loader's file resolution, not
        // taken from the asset manager, so the skin owns them. Each Pixmap is freed as soon as its
        // Texture has been made from it.
        Pixmap pix = new Pixmap(AssetLoader.manager.getLoader(Texture.class).resolve("images/ui/pb_background.png"));
        this.skin.add("background", new Texture(pix));
        pix.dispose();

        pix = new Pixmap(AssetLoader.manager.getLoader(Texture.class).resolve("images/ui/pb_progress.png"));
        this.skin.add("progress", new Texture(pix));
        pix.dispose();

        // With no knob, a bar in this style shows only its background; refreshProgress switches a
        // bar to filledStyle when it needs to show progress.
        this.emptyStyle = new ProgressBar.ProgressBarStyle();
        this.emptyStyle.background = this.skin.getDrawable("background");
        this.insertDrawable = new SpriteDrawable(new Sprite(AssetLoader.manager.get("images/ui/insert.png", Texture.class)));

        this.filledStyle = new ProgressBar.ProgressBarStyle();
        this.filledStyle.background = this.skin.getDrawable("background");
        // knobBefore paints the part of the track below the current value.
        this.filledStyle.knobBefore = this.skin.getDrawable("progress");

        this.addActor(this.topBar);
        this.addActor(this.coinIcon);
        this.addActor(this.moneyLabel);
        this.addActor(this.rateLabel);

        this.buildLayout();
    }

    /**
     * Runs every frame: it refreshes both labels and their centring, then the meter. It depends on
     * setThresholds having created the labels.
     */
    @Override
    public final void act(float delta) {
        super.act(delta);

        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
        // US symbols with this pattern turn 1234567 into "1,234,567", whatever the device locale.
        DecimalFormat formatter = new DecimalFormat("###,###", symbols);

        this.moneyLabel.setText(" " + formatter.format(RiftGame.getInstance().gameScreen.getScore()));
        this.moneyLabel.setAlignment(Align.bottom);
        this.moneyLabel.pack();

        // The coin's scaled width is used so that the coin and the label together stay centred as
        // the number of digits changes.
        this.coinIcon.setPosition(
                GameConfig.getBaseWidth() / 2.0f - this.moneyLabel.getWidth() / 2.0f - this.coinIcon.getWidth() * this.coinIcon.getScaleX() / 2.0f,
                GameConfig.getBaseHeight() - GameConfig.getBaseHeight() / 8.0f + 65.0f * GameConfig.getScale());

        this.moneyLabel.setPosition(
                this.coinIcon.getX() + this.coinIcon.getWidth() * this.coinIcon.getScaleX(),
                GameConfig.getBaseHeight() - GameConfig.getBaseHeight() / 8.0f + 50.0f * GameConfig.getScale());

        // The rate is printed with String.valueOf, with no grouping.
        String rateStr = String.valueOf(RiftGame.getInstance().gameScreen.moneyPerSecond);
        this.rateLabel.setText("+ $" + rateStr + "/" + this.perSecondUnit);
        this.rateLabel.setAlignment(Align.bottom);
        this.rateLabel.pack();
        this.rateLabel.setPosition(
                GameConfig.getBaseWidth() / 2.0f - this.rateLabel.getWidth() / 2.0f,
                GameConfig.getBaseHeight() - GameConfig.getBaseHeight() / 8.0f - this.rateLabel.getHeight() / 2.0f + 30.0f * GameConfig.getScale());

        this.refreshProgress();
    }
}
