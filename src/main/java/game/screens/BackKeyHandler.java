/*
 * Takes the back and Escape keys by priority. An exit dialog already on the UI stage is disposed
 * first; otherwise any open HUD panel is closed; only with neither is a new exit dialog added.
 * Every other key returns false, so the next processor in the input chain can take it.
 */
package game.screens;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.scenes.scene2d.Actor;

import app.tutorial.TutorialOverlay;
import app.ui.ExitDialog;
import app.ui.PiggyBankPanel;
import app.ui.ShopPanel;

/**
 * The caught back key (Escape on the desktop): it closes the open panel, and with nothing open it
 * asks whether to leave the game.
 */
final class BackKeyHandler extends InputAdapter {
    private final GameScreen screen;

    BackKeyHandler(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean keyDown(int keycode) {
        // Returning false leaves this key to the other input processors.
        if (keycode != Keys.BACK && keycode != Keys.ESCAPE) {
            return false;
        }
        // The dialog check comes first, so a second press closes the dialog instead of stacking
        // another one.
        for (Actor actor : screen.uiStage.getActors()) {
            if (actor instanceof ExitDialog) {
                ((ExitDialog) actor).dispose();
                return true;
            }
        }
        // The press is consumed even when every visible panel was still moving and nothing was
        // hidden, so no exit dialog opens over a panel.
        if (screen.hud.isPanelOpen()) {
            // A panel still sliding is left to finish its move.
            for (Actor actor : screen.hud.getChildren()) {
                if (actor.isVisible() && !actor.hasActions()) {
                    if (actor instanceof ShopPanel) ((ShopPanel) actor).hide();
                    if (actor instanceof PiggyBankPanel) ((PiggyBankPanel) actor).hide();
                    if (actor instanceof TutorialOverlay) ((TutorialOverlay) actor).slideOut();
                }
            }
            return true;
        }
        screen.uiStage.addActor(new ExitDialog());
        return true;
    }
}
