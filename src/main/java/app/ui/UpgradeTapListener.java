/*
 * Handles taps on the upgrade button. A tap while the upgrade is unaffordable only plays a click
 * and shows a not-enough-coins popup. Otherwise the tap charges the price, raises the level and
 * rebuilds the labels that depend on it. It then makes the piggy bank recalculate its rate and
 * restart its timer, and saves the new level. touchDown and touchUp switch the button between its
 * pressed and normal images only while it is affordable.
 */
package app.ui;

import app.audio.SoundEffects;
import app.core.AssetLoader;
import app.core.FontType;
import app.core.Fonts;
import app.core.GameConfig;
import app.core.UiFactory;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.SpriteDrawable;
import com.badlogic.gdx.utils.Align;
import calbebex.rift.RiftGame;

final class UpgradeTapListener extends ActorGestureListener {
    final PigUpgradeButton owner;

    UpgradeTapListener(PigUpgradeButton pigUpgradeButton) {
        this.owner = pigUpgradeButton;
    }

    @Override
    public final void tap(InputEvent event, float x, float y, int count, int button) {
        if (!this.owner.affordable) {
            SoundEffects.playClickOpen();
            RiftGame.getInstance().gameScreen.uiStage.addActor(new InfoPopup(UiFactory.localize("notEnoughCoins")));
            return;
        }
        SoundEffects.playCash();
        // The price is read before level++, so the charge is the current level's price: at level 2
        // the tap costs 400, and the button then shows 500.
        RiftGame.getInstance().gameScreen.setScore(RiftGame.getInstance().gameScreen.getScore() - this.owner.upgradeCost());
        this.owner.level++;
        this.owner.amountLabel.setText(" " + this.owner.formattedUpgradeCost());
        // New label objects replace levelLabel and incomeLabel; the button draws whatever its
        // fields hold, so the new labels are the ones that appear.
        this.owner.levelLabel = new Label("" + this.owner.level, new LabelStyle(Fonts.getFont(FontType.regular), Color.WHITE));
        this.owner.levelLabel.setFontScale(GameConfig.getScale() * 0.6f);
        this.owner.levelLabel.pack();
        this.owner.levelLabel.setAlignment(Align.left);
        this.owner.capacityLabel.setText(UiFactory.localize("capacity") + " " + UiFactory.formatCount(this.owner.capacityForLevel(this.owner.level + 1)) + "$");
        this.owner.capacityLabel.pack();
        this.owner.incomeLabel = new Label("+ $" + ((int) this.owner.incomeForLevel(this.owner.level + 1)) + "/" + UiFactory.localize("hour"), new LabelStyle(Fonts.getFont(FontType.regular), Color.RED));
        this.owner.incomeLabel.setFontScale(GameConfig.getScale() * 0.6f);
        this.owner.incomeLabel.setAlignment(Align.right);
        this.owner.incomeLabel.pack();
        // Laying out right away places the new labels before they are next drawn.
        this.owner.layoutChildren();
        // With the default steps, capacity reaches 1000 at level 4, so this check passes only on
        // the upgrade to level 4.
        if (this.owner.currentCapacity() == 1000.0f && RiftGame.getInstance().getGameServices() != null) {
            RiftGame.getInstance().getGameServices().unlockAchievement("ACHIEVEMENT_ID_PLACEHOLDER");
        }
        // refresh restarts the panel's timer, so a bank that had stopped at full starts filling
        // toward the larger capacity.
        RiftGame.getInstance().gameScreen.hud.piggyBank.refresh();
        Preferences prefs = Gdx.app.getPreferences(GameConfig.piggyPrefsName);
        // PigUpgradeButton's constructor reads this saved level the next time it runs.
        prefs.putInteger(GameConfig.piggyLevelKey, this.owner.level);
        prefs.flush();
    }

    @Override
    public final void touchDown(InputEvent event, float x, float y, int pointer, int button) {
        if (this.owner.affordable) {
            SoundEffects.playClickOpen();
            // Shows the pressed image; touchUp puts back the normal one under the same
            // affordability check.
            this.owner.button.setDrawable(new SpriteDrawable(new Sprite(AssetLoader.manager.get("images/ui/button_2.png", Texture.class))));
        }
    }

    @Override
    public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        if (this.owner.affordable) {
            this.owner.button.setDrawable(new SpriteDrawable(new Sprite(AssetLoader.manager.get("images/ui/button_1.png", Texture.class))));
        }
    }
}
