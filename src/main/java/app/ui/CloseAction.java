/*
 * Close-button tap action for the piggy bank panel: it brings back the HUD buttons, slides the
 * panel away and plays the click sound.
 */
package app.ui;

import app.audio.SoundEffects;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import calbebex.rift.RiftGame;

final class CloseAction extends RunnableAction {
    final PiggyBankPanel owner;

    CloseAction(PiggyBankPanel piggyBankPanel) {
        this.owner = piggyBankPanel;
    }

    @Override
    public final void run() {
        RiftGame.getInstance().gameScreen.hud.showHudButtons();
        this.owner.hide();
        SoundEffects.playClickOpen();
    }
}
