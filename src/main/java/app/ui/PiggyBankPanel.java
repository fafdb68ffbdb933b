/*
 * Builds the piggy bank screen, which fills with money over time, and drives it with a one-second
 * timer. At construction the bank is either full, or holds the saved amount plus earnings for the
 * whole seconds the game was away, capped at the upgrade button's capacity. TickTask then adds
 * ratePerSecond each second, updates the amount, countdown and fill, and stops the timer when
 * full; CollectListener restarts it. recalculate and refresh take the rate and countdown again
 * from the upgrade button after a level change. show and hide slide the panel up and down by the
 * background's height.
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
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.Timer.Task;

import game.CoinRow;
import calbebex.rift.RiftGame;

import java.sql.Time;

public final class PiggyBankPanel extends Group {
    /**
     * Coin row from the latest collect animation; each collect replaces it rather than reusing it.
     */
    CoinRow coinAnimation;
    /**
     * Money held now, in dollars; the constructor and TickTask cap it at the upgrade button's
     * capacity.
     */
    float collected = 0.0f;
    /**
     * Fires tickTask once a second; it is stopped while the bank is full.
     */
    Timer ticker = new Timer();
    private final LabelStyle labelStyle = new LabelStyle();
    Image background;
    Image pigIcon;
    Label titleLabel;
    ToggleImage closeButton;
    PigUpgradeButton upgradeButton;
    /**
     * Dollars added per tick, hourly income ÷ 3600; for example, 1000 per hour gives about 0.278.
     */
    float ratePerSecond;
    Label countdownLabel;
    Image piggyImage;
    PiggyFill piggyFill;
    Image coinImage;
    Label amountLabel;
    TextButton collectButton;
    Task tickTask;
    /**
     * Time left until the bank is full, kept as a count of milliseconds that TickTask decrements
     * and formats.
     */
    Time remainingTime;

    public PiggyBankPanel() {
        this.labelStyle.font = Fonts.getFont(FontType.regular);
        this.labelStyle.fontColor = new Color(0.25f, 0.17f, 0.28f, 1.0f);
        // The height is 7/8 of the base height plus 40 × scale, the same distance that show and
        // hide move the panel.
        Pixmap pixmap = new Pixmap((int) GameConfig.getBaseWidth(), (int) ((GameConfig.getBaseHeight() - (GameConfig.getBaseHeight() / 8.0f)) + (GameConfig.getScale() * 40.0f)), Format.RGBA8888);
        pixmap.setColor(new Color(0.0f, 0.0f, 0.0f, 0.8f));
        pixmap.fill();
        this.background = new Image(new Texture(pixmap));
        // The texture has already taken the pixels, so the pixmap can be disposed here.
        pixmap.dispose();
        this.pigIcon = new Image(AssetLoader.manager.get("images/ui/pig/icon.png", Texture.class));
        this.pigIcon.setPosition(GameConfig.getScale() * 20.0f, (this.background.getHeight() - this.pigIcon.getHeight()) - (GameConfig.getScale() * 20.0f));
        this.titleLabel = new Label(UiFactory.localize("piggy"), new LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
        this.titleLabel.setFontScale(GameConfig.getScale());
        this.titleLabel.pack();
        this.titleLabel.setPosition((this.pigIcon.getWidth() + (GameConfig.getScale() * 40.0f)), (this.background.getHeight() - (this.pigIcon.getHeight() / 2.0f)) - (this.titleLabel.getHeight() / 2.0f));
        this.titleLabel.setY(this.titleLabel.getY() - (GameConfig.getScale() * 20.0f));
        Texture closeTexture = AssetLoader.manager.get("images/ui/button_close_1.png", Texture.class);
        closeTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        Texture closePressedTexture = AssetLoader.manager.get("images/ui/button_close_2.png", Texture.class);
        closePressedTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        this.closeButton = new ToggleImage(closeTexture, closePressedTexture);
        this.closeButton.setPosition((GameConfig.getBaseWidth() - this.closeButton.getWidth()) - (GameConfig.getScale() * 20.0f), (this.titleLabel.getY() - (this.closeButton.getHeight() / 2.0f)) + (this.titleLabel.getHeight() / 2.0f));
        this.closeButton.addTapAction(new CloseAction(this));
        addActor(this.background);
        addActor(this.pigIcon);
        addActor(this.titleLabel);
        addActor(this.closeButton);
        Preferences prefs = Gdx.app.getPreferences(GameConfig.piggyPrefsName);
        this.upgradeButton = new PigUpgradeButton();
        Preferences preferences = Gdx.app.getPreferences(GameConfig.prefsName);
        // The bank starts full when no exit time is saved, or while the save is still at
        // checkpoint 0 before the third cutscene.
        if (!prefs.contains(GameConfig.exitTimeKey) || (preferences.getInteger(GameConfig.checkpointKey) == 0 && preferences.getInteger(GameConfig.lastCutsceneKey) < 3)) {
            this.collected = this.upgradeButton.currentCapacity();
            this.ratePerSecond = this.upgradeButton.currentIncome() / 3600.0f;
        } else {
            // Money earned while the game was closed, counted in whole seconds
            long diff = Math.max(0, System.currentTimeMillis() - prefs.getLong(GameConfig.exitTimeKey));
            // The stored exit time is set to 0 and flushed right after it is read.
            prefs.putLong(GameConfig.exitTimeKey, 0);
            prefs.flush();
            // For example, 90 500 ms away at 0.25 per second adds 90 × 0.25 = 22.5. A clock set
            // back counts as no time away.
            this.collected = ((float) prefs.getInteger(GameConfig.piggyMoneyKey)) + ((diff / 1000) * prefs.getFloat(GameConfig.piggySpeedKey));
            // Offline earnings never push the amount past the current capacity.
            if (this.collected > this.upgradeButton.currentCapacity()) {
                this.collected = this.upgradeButton.currentCapacity();
            }
            // Uses the saved rate rather than the upgrade button's income; refresh replaces it
            // after an upgrade.
            this.ratePerSecond = prefs.getFloat(GameConfig.piggySpeedKey);
        }
        Image bg = new Image(AssetLoader.manager.get("images/ui/pig/bg.png", Texture.class));
        bg.setPosition(GameConfig.getScale() * 20.0f, (2.0f * GameConfig.getBaseHeight()) / 8.0f);
        addActor(bg);
        Label pigIsFull = new Label(UiFactory.localize("piggyIsFull") + " ", this.labelStyle);
        pigIsFull.setFontScale(GameConfig.getScale() * 0.8f);
        pigIsFull.pack();
        pigIsFull.setAlignment(Align.right);
        this.countdownLabel = new Label("00:00:00", new LabelStyle(Fonts.getFont(FontType.regular), Color.RED));
        this.countdownLabel.setFontScale(GameConfig.getScale() * 0.8f);
        this.countdownLabel.pack();
        this.countdownLabel.setAlignment(Align.left);
        // The full message and the countdown are centred as a pair, then the countdown is moved 20
        // × scale to the right of the message.
        pigIsFull.setPosition((((GameConfig.getBaseWidth() / 2.0f) - (pigIsFull.getWidth() / 2.0f)) - (this.countdownLabel.getWidth() / 2.0f)) - (GameConfig.getScale() * 20.0f), bg.getHeight() + bg.getY());
        pigIsFull.setY(pigIsFull.getY() - (80.0f * GameConfig.getScale()));
        this.countdownLabel.setPosition(pigIsFull.getX() + pigIsFull.getWidth(), pigIsFull.getY());
        this.countdownLabel.setX(this.countdownLabel.getX() + (GameConfig.getScale() * 20.0f));
        addActor(pigIsFull);
        addActor(this.countdownLabel);
        this.piggyImage = new Image(AssetLoader.manager.get("images/ui/pig/piggy_mony_2.png", Texture.class));
        // The piggy image is centred horizontally below the full message and then moved 20 × scale
        // to the right.
        this.piggyImage.setPosition((GameConfig.getBaseWidth() / 2.0f) - (this.piggyImage.getWidth() / 2.0f), (pigIsFull.getY() - this.piggyImage.getHeight()) - (40.0f * GameConfig.getScale()));
        this.piggyImage.setX(this.piggyImage.getX() + (GameConfig.getScale() * 20.0f));
        addActor(this.piggyImage);
        this.piggyFill = new PiggyFill(this);
        addActor(this.piggyFill);
        Texture coinTexture = AssetLoader.manager.get("images/ui/dollar_coin.png", Texture.class);
        coinTexture.setFilter(TextureFilter.Linear, TextureFilter.Linear);
        this.coinImage = new Image(coinTexture);
        this.coinImage.setScale(0.6f);
        addActor(this.coinImage);
        this.amountLabel = new Label(((int) this.collected) + "/ " + ((int) this.upgradeButton.currentCapacity()), this.labelStyle);
        this.amountLabel.setFontScale(GameConfig.getScale() * 0.8f);
        this.amountLabel.pack();
        addActor(this.amountLabel);
        // The coin icon and the amount are centred together under the piggy image; the coin's
        // width is taken at its 0.6 scale.
        this.coinImage.setPosition(((GameConfig.getBaseWidth() / 2.0f) - (this.amountLabel.getWidth() / 2.0f)) - ((this.coinImage.getWidth() * this.coinImage.getScaleX()) / 2.0f), (this.piggyImage.getY() - this.amountLabel.getHeight()) - (15.0f * GameConfig.getScale()));
        this.amountLabel.setPosition(this.coinImage.getX() + this.coinImage.getWidth(), (this.piggyImage.getY() - this.amountLabel.getHeight()) - (GameConfig.getScale() * 20.0f));
        this.collectButton = UiFactory.createButton(UiFactory.localize("collect"));
        this.collectButton.setPosition((GameConfig.getBaseWidth() / 2.0f) - (this.collectButton.getWidth() / 2.0f), (this.amountLabel.getY() - (30.0f * GameConfig.getScale())) - this.collectButton.getHeight());
        this.collectButton.addListener(new CollectListener(this));
        addActor(this.collectButton);
        // Extra vertical offset for languages whose glyphs are taller
        int tallGlyphOffset = 0;
        if ((RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage().equals("ja")) || ((RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage().equals("zh")) || ((RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage().equals("ko")) || (RiftGame.getInstance().locale != null && RiftGame.getInstance().locale.getLanguage().equals("hi"))))) {
            // This offset is 25 × scale here, for example 50 at scale 2, and it pushes the upgrade
            // button lower.
            tallGlyphOffset = (int) (25.0f * GameConfig.getScale());
        }
        this.upgradeButton.setPosition(GameConfig.getScale() * 20.0f, ((this.collectButton.getY() - (50.0f * GameConfig.getScale())) - this.upgradeButton.getHeight()) - tallGlyphOffset);
        addActor(this.upgradeButton);
        this.tickTask = new TickTask(this);
        // A delay of 0 with a 1-second interval means the first tick runs at once.
        this.ticker.scheduleTask(this.tickTask, 0.0f, 1.0f);
        // A full bank stops the timer at once; TickTask would also skip its ticks while the bank
        // is full.
        if (this.collected >= this.upgradeButton.currentCapacity()) {
            this.ticker.stop();
        } else {
            this.ticker.start();
        }
        // Capacity 400, 100 collected and 1000 per hour give 300 ÷ 0.2778 ≈ 1080 s, so 1 080 000
        // ms, shown as 00:18:00.
        this.remainingTime = new Time(((long) ((this.upgradeButton.currentCapacity() - this.collected) / this.ratePerSecond)) * 1000);
        // The fill ratio is collected ÷ capacity; for example, 100 of 400 gives 0.25.
        this.piggyFill.updateFill(this.collected / this.upgradeButton.currentCapacity());
        // The panel slides away at once unless the show flag is set; when the flag is set, it is
        // cleared, so the panel opens at start only once.
        if (!preferences.getBoolean(GameConfig.showPiggyKey)) {
            hide();
        } else {
            preferences.putBoolean(GameConfig.showPiggyKey, false);
            preferences.flush();
        }
    }

    public final void recalculate() {
        // Derives the rate from the current level's income, then the time to full from the space
        // left at that rate.
        this.ratePerSecond = this.upgradeButton.currentIncome() / 3600.0f;
        this.remainingTime = new Time(((long) ((this.upgradeButton.currentCapacity() - this.collected) / this.ratePerSecond)) * 1000);
    }

    /**
     * recalculate, and the ticker runs again if it had stopped at full (after an upgrade, or when
     * restorePiggyBank credits the time away).
     */
    public final void refresh() {
        recalculate();
        this.ticker.start();
    }

    public final void show() {
        // Only a hidden panel moves, so repeated show calls do not push it any higher.
        if (!isVisible()) {
            setVisible(true);
            addAction(Actions.moveBy(0.0f, (GameConfig.getBaseHeight() - (GameConfig.getBaseHeight() / 8.0f)) + (40.0f * GameConfig.getScale()), 0.7f, Interpolation.linear));
        }
    }

    public final void hide() {
        // Moves down by the same distance that show moves up, then HideAction clears visibility;
        // the move happens on every call, visible or not.
        addAction(Actions.sequence(Actions.moveBy(0.0f, ((-GameConfig.getBaseHeight()) + (GameConfig.getBaseHeight() / 8.0f)) - (40.0f * GameConfig.getScale()), 0.7f, Interpolation.linear), Actions.run(new HideAction(this))));
    }
}
