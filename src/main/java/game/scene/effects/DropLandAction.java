/*
 * Runs when the drop image ends its fall. It plays the water drop sound only if the landing height
 * (drop Y minus landingOffset) lies between 0 and the base height, and it hides the image in every
 * case.
 */
package game.scene.effects;

import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;

import app.audio.SoundEffects;
import app.core.GameConfig;

final class DropLandAction extends RunnableAction {
    final DropAnimListener listener;

    DropLandAction(DropAnimListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        if (
                listener.drop.getY() < GameConfig.getBaseHeight() + listener.drop.landingOffset &&
                listener.drop.getY() - listener.drop.landingOffset > 0
        ) {
            SoundEffects.playWaterDrop();
        }
        listener.drop.dropImage.setVisible(false);
    }
}
