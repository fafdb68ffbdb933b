/*
 * A one-frame action that closes the intro. It removes the loading image, gives the input back,
 * then chooses between the intro cast and the music. The stage index and the preferences are fixed
 * when it is built.
 */
package game.screens;

import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Action;

import app.audio.SoundEffects;
import app.core.GameConfig;

/**
 * The end of the slide-in: the loading image goes and the input is set. On a
 * fresh save the intro cast comes in (the bag drops, the boy and the man follow, and the title
 * shows with the man's walk); a restored level starts its music.
 */
final class SceneIntroEnd extends Action {
    private final GameScreen screen;
    private final Preferences prefs;
    private final int stageIndex;

    SceneIntroEnd(GameScreen screen, Preferences prefs, int stageIndex) {
        this.screen = screen;
        this.prefs = prefs;
        this.stageIndex = stageIndex;
    }

    @Override
    public final boolean act(float delta) {
        screen.loadingImage.remove();
        screen.restoreInput();
        // Only stage 0 with no cutscene seen counts as a fresh save. Preferences.getInteger gives
        // 0 for a missing key, so a save without the key also starts the bag animation.
        if (stageIndex == 0 && prefs.getInteger(GameConfig.lastCutsceneKey) == 0) {
            screen.bagBoy.startAnimation();
        } else {
            SoundEffects.playBackgroundMusic();
        }
        // Returning true ends the action after this single run.
        return true;
    }
}
