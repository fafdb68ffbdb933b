/*
 * Handles the collect button. It replaces any running coin row with a new one sized from the
 * collected amount and starts that row's animation. It then slides the fill actor back to zero
 * over a time tied to the coin count and restarts the panel's one-second timer.
 */
package app.ui;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener.ChangeEvent;
import game.CoinRow;

final class CollectListener extends ChangeListener {
    final PiggyBankPanel owner;

    CollectListener(PiggyBankPanel piggyBankPanel) {
        this.owner = piggyBankPanel;
    }

    @Override
    public final void changed(ChangeEvent event, Actor actor) {
        // Only one coin row exists at a time, so repeated taps replace the old row instead of
        // stacking rows.
        if (this.owner.coinAnimation != null) {
            this.owner.removeActor(this.owner.coinAnimation);
        }
        // One coin per 100 collected, between 1 and 8
        int coinCount = (int) this.owner.collected / 100;
        // For example, 350 collected gives 3 coins, 50 gives 0 (raised to 1 below), and 2000 gives
        // 20 (capped to 8 here).
        if (coinCount > 8) {
            coinCount = 8;
        }
        if (coinCount == 0) {
            coinCount = 1;
        }
        this.owner.coinAnimation = new CoinRow(coinCount, this.owner.collected, new Vector2(this.owner.piggyImage.getX(), this.owner.piggyImage.getY()), this.owner.piggyImage.getWidth(), this.owner.piggyImage.getHeight());
        this.owner.addActor(this.owner.coinAnimation);
        this.owner.coinAnimation.animateCoins();
        PiggyFill piggyFill = this.owner.piggyFill;
        // The row gets 0.25 s per child, so a 3-coin row gives a 0.75 s slide.
        float duration = ((float) this.owner.coinAnimation.getChildren().size) * 0.25f;
        // The fill actor jumps to x = fillHeight and then moves to 0 over that duration;
        // fillHeight is then reset to 0.
        piggyFill.fillActor.setPosition(piggyFill.fillHeight, 0.0f);
        piggyFill.fillActor.addAction(Actions.moveTo(0.0f, 0.0f, duration));
        piggyFill.fillHeight = 0.0f;
        this.owner.ticker.start();
    }
}
