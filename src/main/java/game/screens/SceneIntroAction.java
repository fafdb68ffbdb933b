package game.screens;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import app.core.GameConfig;

/**
 * Slides the level's images into view with the loading image: the children move, not the group,
 * so the bodies that follow the images stay in line. A group whose first image already sits at 0
 * does not move.
 */
final class SceneIntroAction extends Action {
    private final GameScreen screen;

    SceneIntroAction(GameScreen screen) {
        this.screen = screen;
    }

    @Override
    public final boolean act(float delta) {
        float amount = -screen.levelGroup.getChildren().first().getY();
        for (Actor child : screen.levelGroup.getChildren()) {
            child.addAction(Actions.moveBy(0, amount, 1.5f, Interpolation.exp10));
        }
        return true;
    }
}
