/*
 * Draws and drives the piggy bank's upgrade button as one actor that paints its own child images
 * and labels, at positions recomputed every frame. The level is read from preferences at
 * construction and raised by UpgradeTapListener, which also saves it. Price, capacity and hourly
 * income all derive from that level through upgradeCost, capacityForLevel and incomeForLevel, and
 * the panel reads currentCapacity and currentIncome to run the bank. Each frame, act compares the
 * game score with the price and switches the button between an affordable look and an unaffordable
 * look.
 */
package app.ui;

import app.core.AssetLoader;
import app.core.FontType;
import app.core.Fonts;
import app.core.GameConfig;
import app.core.UiFactory;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import calbebex.rift.RiftGame;

public final class PigUpgradeButton extends Actor {
    /**
     * These are pricing and capacity steps; with these values, level n costs 200 + 100n and holds
     * 200 × (n + 1) dollars.
     */
    int baseCost = 200;
    int costPerLevel = 100;
    int secondLevelCapacity = 400;
    int capacityPerLevel = 200;
    /**
     * Current upgrade level, 0 until a saved level is loaded; every derived number comes from it.
     */
    int level = 0;
    /**
     * Records the look that act last applied, so styles change only when affordability flips; the
     * tap listener reads it to refuse an upgrade.
     */
    boolean affordable = true;
    private final LabelStyle labelStyle;
    final Image button;
    private final Image coinIcon;
    private final Image dollarIcon;
    private final Label coinsLabel;
    final Label amountLabel;
    /**
     * Reassigned by UpgradeTapListener after each upgrade; draw and layoutChildren always read the
     * field, so the new label is the one shown.
     */
    Label incomeLabel;
    private final Texture level1Texture;
    private final Texture level2Texture;
    Image levelImage;
    Label levelLabel;
    Label capacityLabel;
    private final ActorGestureListener tapListener;

    public PigUpgradeButton() {
        // The saved level is read only when its key exists, so a first run starts at level 0.
        Preferences prefs = Gdx.app.getPreferences(GameConfig.piggyPrefsName);
        if (prefs != null && prefs.contains(GameConfig.piggyLevelKey)) {
            this.level = prefs.getInteger(GameConfig.piggyLevelKey);
        }
        this.labelStyle = new LabelStyle();
        this.labelStyle.font = Fonts.getFont(FontType.regular);
        this.labelStyle.fontColor = new Color(0.25f, 0.17f, 0.28f, 1.0f);
        Texture bgTexture = AssetLoader.manager.get("images/ui/button_1.png", Texture.class);
        this.button = new Image(bgTexture);
        Texture coinTexture = AssetLoader.manager.get("images/ui/pig/icon_coins.png", Texture.class);
        coinTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        this.coinIcon = new Image(coinTexture);
        Texture dollarTexture = AssetLoader.manager.get("images/ui/dollar_coin.png", Texture.class);
        dollarTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        this.dollarIcon = new Image(dollarTexture);
        this.dollarIcon.setScale(0.6f);
        this.coinsLabel = new Label(UiFactory.localize("coins"), this.labelStyle);
        this.coinsLabel.setFontScale(GameConfig.getScale() * 0.6f);
        this.coinsLabel.pack();
        // Shows the current price, for example 200 at level 0.
        this.amountLabel = new Label(" " + formattedUpgradeCost(), this.labelStyle);
        this.amountLabel.setFontScale(GameConfig.getScale());
        this.amountLabel.pack();
        // The income and capacity labels preview the next level: at level 0 they show level 1's
        // figures, 1000 per hour and capacity 400.
        this.incomeLabel = new Label("+ $" + ((int) incomeForLevel(this.level + 1)) + "/" + UiFactory.localize("hour"), new LabelStyle(Fonts.getFont(FontType.regular), Color.RED));
        this.incomeLabel.setFontScale(GameConfig.getScale() * 0.6f);
        this.incomeLabel.setAlignment(Align.right);
        this.incomeLabel.pack();
        this.level1Texture = AssetLoader.manager.get("images/ui/level_1.png", Texture.class);
        this.level1Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        this.level2Texture = AssetLoader.manager.get("images/ui/level_2.png", Texture.class);
        this.level2Texture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        this.levelImage = new Image(this.level1Texture);
        // Unlike the two preview labels, this one shows the current level.
        this.levelLabel = new Label("" + this.level, new LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
        this.levelLabel.setFontScale(GameConfig.getScale() * 0.6f);
        this.levelLabel.setAlignment(Align.left);
        this.levelLabel.pack();
        this.capacityLabel = new Label(UiFactory.localize("capacity") + " " + capacityForLevel(this.level + 1) + "$", new LabelStyle(Fonts.getFont(FontType.regular), Color.RED));
        this.capacityLabel.setFontScale(GameConfig.getScale() * 0.6f);
        this.capacityLabel.pack();
        // setBounds copies the button image's size into the actor's own bounds, so the touch area
        // for the tap listener matches the button.
        this.tapListener = new UpgradeTapListener(this);
        addListener(this.tapListener);
        setBounds(0.0f, 0.0f, getWidth(), getHeight());
    }

    /**
     * Adds costPerLevel once per level reached, so level 3 gives 200 + 3 × 100 = 500; level 0 or
     * below gives baseCost.
     */
    final double upgradeCost() {
        double cost = this.baseCost;
        for (int i = 1; i <= this.level; i++) {
            cost += this.costPerLevel;
        }
        return cost;
    }

    /**
     * Positions every child relative to this actor's x and y. act calls it every frame, so moving
     * the actor moves the whole button.
     */
    final void layoutChildren() {
        // Extra vertical offset for languages whose glyphs are taller
        int tallGlyphOffset = 0;
        if ((RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage().equals("ja")) || ((RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage().equals("zh")) || ((RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage().equals("ko")) || (RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage().equals("hi"))))) {
            // The labels drop by 20 × scale, for example 40 pixels at scale 2; the level and
            // income labels drop by half of that.
            tallGlyphOffset = (int) (20.0f * GameConfig.getScale());
        }
        this.button.setPosition(getX(), getY());
        // The coin icon sits 10 pixels in from the left edge and is centred vertically on the
        // button.
        this.coinIcon.setPosition(getX() + 10.0f, getY() + ((this.button.getHeight() - this.coinIcon.getHeight()) / 2.0f));
        this.coinsLabel.setPosition((this.coinIcon.getWidth() + getX()) + (GameConfig.getScale() * 30.0f), (this.coinIcon.getHeight() + getY()) - this.coinsLabel.getHeight()) ;
        this.coinsLabel.setY(this.coinsLabel.getY() - tallGlyphOffset);
        // The dollar icon and the price go under the coins label; the price starts at the icon's
        // horizontal centre.
        this.dollarIcon.setPosition(this.coinsLabel.getX(), (this.coinsLabel.getY() - (this.amountLabel.getHeight() / 2.0f)) - tallGlyphOffset);
        this.amountLabel.setPosition((this.dollarIcon.getX() + (this.dollarIcon.getWidth() / 2.0f)), ((this.coinsLabel.getY() - (this.amountLabel.getHeight() / 2.0f)) - (GameConfig.getScale() * 10.0f)) - tallGlyphOffset);
        // The level badge is first right-aligned on the button and then moved 20 × scale inward.
        this.levelImage.setPosition((getX() + this.button.getWidth()) - this.levelImage.getWidth(), getY() + ((this.button.getHeight() - this.levelImage.getHeight()) / 2.0f));
        this.levelImage.setX(this.levelImage.getX() - (GameConfig.getScale() * 20.0f));
        this.levelLabel.setPosition((this.levelImage.getX() + (this.levelImage.getWidth() / 2.0f)) - (this.levelLabel.getWidth() / 2.0f), ((this.levelImage.getY() + (this.levelImage.getHeight() / 2.0f)) - (this.levelLabel.getHeight() / 2.0f)) + (GameConfig.getScale() * 10.0f));
        // tallGlyphOffset / 2 is integer division.
        this.levelLabel.setY(this.levelLabel.getY() - (tallGlyphOffset / 2));
        // The income and capacity labels end 10 × scale left of the badge; income starts at the
        // vertical midline, and capacity is centred on it.
        this.incomeLabel.setPosition((this.levelImage.getX() - this.incomeLabel.getWidth()) - (GameConfig.getScale() * 10.0f), getY() + (getHeight() / 2.0f));
        this.incomeLabel.setY(this.incomeLabel.getY() - (tallGlyphOffset / 2));
        this.capacityLabel.setPosition((this.levelImage.getX() - this.capacityLabel.getWidth()) - (GameConfig.getScale() * 10.0f), (getY() + (getHeight() / 2.0f)) - (this.capacityLabel.getHeight() / 2.0f));
        this.capacityLabel.setY(this.capacityLabel.getY() - tallGlyphOffset);
    }

    /**
     * Holding capacity of the level already reached, as opposed to the next-level preview in
     * capacityLabel.
     */
    public final float currentCapacity() {
        return (float) capacityForLevel(this.level);
    }

    @Override
    public final void act(float delta) {
        super.act(delta);
        layoutChildren();
        // Entering the unaffordable state restyles the button once, because affordable turns false
        // here. Later frames skip both branches until the score reaches the price again.
        if (RiftGame.getInstance().gameScreen.getScore() < upgradeCost() && this.affordable) {
            this.affordable = false;
            this.button.setDrawable(new SpriteDrawable(new Sprite(AssetLoader.manager.get("images/ui/button_3.png", Texture.class))));
            this.coinsLabel.setStyle(new LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
            this.amountLabel.setStyle(new LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
            this.levelImage.setDrawable(new SpriteDrawable(new Sprite(this.level2Texture)));
            this.incomeLabel.setStyle(new LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
            this.capacityLabel.setStyle(new LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
        } else if (!this.affordable && RiftGame.getInstance().gameScreen.getScore() >= upgradeCost()) {
            this.button.setDrawable(new SpriteDrawable(new Sprite(AssetLoader.manager.get("images/ui/button_1.png", Texture.class))));
            this.coinsLabel.setStyle(this.labelStyle);
            this.amountLabel.setStyle(this.labelStyle);
            this.levelImage.setDrawable(new SpriteDrawable(new Sprite(this.level1Texture)));
            this.incomeLabel.setStyle(new LabelStyle(Fonts.getFont(FontType.regular), Color.RED));
            this.affordable = true;
            this.levelLabel.setStyle(new LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
            this.capacityLabel.setStyle(new LabelStyle(Fonts.getFont(FontType.regular), Color.RED));
        }
    }

    /**
     * Hourly income of the current level; the panel divides it by 3600 to get its per-second rate.
     */
    public final float currentIncome() {
        return incomeForLevel(this.level);
    }

    /**
     * The children are not added to any group, so this method paints them itself, back to front:
     * the button image first, then the icons and labels over it.
     */
    @Override
    public final void draw(Batch batch, float parentAlpha) {
        this.button.draw(batch, parentAlpha);
        this.coinIcon.draw(batch, parentAlpha);
        this.coinsLabel.draw(batch, parentAlpha);
        this.dollarIcon.draw(batch, parentAlpha);
        this.amountLabel.draw(batch, parentAlpha);
        this.levelImage.draw(batch, parentAlpha);
        this.levelLabel.draw(batch, parentAlpha);
        this.incomeLabel.draw(batch, parentAlpha);
        this.capacityLabel.draw(batch, parentAlpha);
    }

    /**
     * The size always follows the button image, whatever bounds were set, so the button's drawable
     * decides the layout.
     */
    @Override
    public final float getHeight() {
        return this.button.getHeight();
    }

    @Override
    public final float getWidth() {
        return this.button.getWidth();
    }

    /**
     * The price is cut to int before formatting, for example 500.0 becomes "500".
     */
    final String formattedUpgradeCost() {
        return UiFactory.formatCount((int) upgradeCost());
    }

    /**
     * Level 0 gives 200, level 1 gives 400, and level n above 1 adds capacityPerLevel n − 1 times,
     * so level 4 gives 400 + 3 × 200 = 1000.
     */
    final int capacityForLevel(int level) {
        int capacity;
        int i;
        if (level == 0) {
            capacity = 200;
        } else if (level == 1) {
            capacity = this.secondLevelCapacity;
        } else {
            capacity = this.secondLevelCapacity;
            for (i = 1; i < level; i++) {
                capacity += this.capacityPerLevel;
            }
        }
        return capacity;
    }

    /**
     * Worked values: capacity 600 gives 1000, 1000 gives 1500 − 500 = 1000, 1200 gives 1500, 2000
     * gives 1500, and 2200 gives 2000.
     */
    final float incomeForLevel(int level) {
        // 1000 per hour below a capacity of 1000, then 500 more per full thousand of capacity
        float income;
        if (capacityForLevel(level) / 1000 == 0) {
            income = 1000.0f;
        } else {
            int base = capacityForLevel(level) / 1000 * 500 + 1000;
            income = capacityForLevel(level) % 1000 == 0 ? base - 500 : base;
        }
        return income;
    }
}
