/*
 * An action that runs for a single frame. Its constructor shifts the children and the group in
 * opposite directions, and its act starts the group's eased 1.5 s move back up.
 */
package game.screens;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;


/**
 * Slides the level into view with the loading image. The images, which hang below the screen,
 * take their places at once, so that the bodies that follow them and the level built on them
 * (show) stand where play has them; the group starts that far down and comes up with all it holds.
 * A group whose first image already sits at 0 does not move.
 */
final class SceneIntroAction extends Action {
    private final GameScreen screen;
    private final float amount;

    SceneIntroAction(GameScreen screen) {
        this.screen = screen;
        // The first child's depth below zero; for example, a first image at y = -800 gives an
        // amount of 800.
        amount = -screen.levelGroup.getChildren().first().getY();
        for (Actor child : screen.levelGroup.getChildren()) {
            // Each child rises by 800 into its place.
            child.moveBy(0, amount);
        }
        // The group drops by the same 800, so nothing moves on screen yet; a first image already
        // at 0 gives 0, and nothing moves at all.
        screen.levelGroup.moveBy(0, -amount);
    }

    @Override
    public final boolean act(float delta) {
        // The group's own move undoes the drop. Returning true removes this action after its first
        // frame, so the move is added only once.
        screen.levelGroup.addAction(Actions.moveBy(0, amount, 1.5f, Interpolation.exp10));
        return true;
    }
}
