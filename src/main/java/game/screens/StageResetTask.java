/*
 * A timer task that keeps a stage number from its construction and, when it fires, sets the level
 * group to that state, then builds the scene.
 */
package game.screens;

import com.badlogic.gdx.utils.Timer.Task;

/**
 * Rebuilds a level one second after changeStage cleared it: the background state with its bodies,
 * then the level's scene, the same pair setupLevel uses.
 */
final class StageResetTask extends Task {
    private final GameScreen screen;
    private final int stage;

    StageResetTask(GameScreen screen, int stage) {
        this.screen = screen;
        this.stage = stage;
    }

    @Override
    public final void run() {
        // The state comes first, so the scene is built on the bodies of this stage.
        screen.levelGroup.setState(stage);
        screen.setupEmeraldScene();
    }
}
