/*
 * Runs once a second on the panel's timer to fill the piggy bank. Each run adds the per-second
 * rate and refreshes the amount text, the countdown and the fill. When the next step would reach
 * capacity, it sets the bank to exactly full and stops the timer.
 */
package app.ui;

import app.core.AssetLoader;
import app.core.GameConfig;
import app.core.UiFactory;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.Timer.Task;
import calbebex.rift.RiftGame;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

final class TickTask extends Task {
    final PiggyBankPanel owner;

    TickTask(PiggyBankPanel piggyBankPanel) {
        this.owner = piggyBankPanel;
    }

    @Override
    public final void run() {
        // Nothing happens while the rate is zero or the bank is exactly full.
        if (this.owner.ratePerSecond != 0.0f && this.owner.collected != this.owner.upgradeButton.currentCapacity()) {
            // For example, with capacity 400, 399.9 collected and a rate of 0.278, the step would
            // pass 400, so the bank is set to exactly 400.
            if (this.owner.collected + this.owner.ratePerSecond >= this.owner.upgradeButton.currentCapacity()) {
                // If the bank fills while the panel is closed, the HUD buttons are hidden, and the
                // piggy help dialog appears only until its flag has been saved as true.
                if (!this.owner.isVisible()) {
                    RiftGame.getInstance().gameScreen.hud.hideHudButtons();
                    Preferences prefs = Gdx.app.getPreferences(GameConfig.helpPrefsName);
                    if (!prefs.contains(GameConfig.helpPiggyKey) || !prefs.getBoolean(GameConfig.helpPiggyKey)) {
                        RiftGame.getInstance().gameScreen.uiStage.addActor(new InfoDialog(UiFactory.localize("helpPig"), AssetLoader.manager.get("images/ui/pig/icon.png", Texture.class), MenuItem.pig));
                        prefs.putBoolean(GameConfig.helpPiggyKey, true);
                        prefs.flush();
                    }
                }
                this.owner.collected = this.owner.upgradeButton.currentCapacity();
                this.owner.amountLabel.setText(UiFactory.formatCount((int) this.owner.collected) + "/ " + UiFactory.formatCount((int) this.owner.upgradeButton.currentCapacity()));
                this.owner.countdownLabel.setText("00:00:00");
                this.owner.piggyFill.updateFill(this.owner.collected / this.owner.upgradeButton.currentCapacity());
                this.owner.ticker.stop();
                return;
            }
            this.owner.collected += this.owner.ratePerSecond;
            this.owner.amountLabel.setText(UiFactory.formatCount((int) this.owner.collected) + "/ " + UiFactory.formatCount((int) this.owner.upgradeButton.currentCapacity()));
            // Takes one second off the countdown; formatting in GMT makes the millisecond count
            // read as a plain duration, for example 65 000 becomes 00:01:05.
            this.owner.remainingTime.setTime(this.owner.remainingTime.getTime() - 1000);
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
            this.owner.countdownLabel.setText(dateFormat.format(this.owner.remainingTime));
            this.owner.piggyFill.updateFill(this.owner.collected / this.owner.upgradeButton.currentCapacity());
        }
    }
}
