/*
 * Shared base for album strips that show checkpoint and scenario images for the checkpoints from
 * start to end inside a scroll pane. Subclasses set start, end, items and scrollPane, call
 * loadProgress to add an image for each unlocked asset that is already loaded, and use countSlots
 * to know how many images a fully unlocked range holds.
 */
package app.tutorial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;

import app.core.AssetLoader;
import app.core.GameConfig;
import game.LevelData;

public abstract class ImageStrip extends Group {
    WidgetGroup items;
    Table root;
    int start;
    int end;
    ScrollPane scrollPane;

    public abstract void scrollToInitial();

    /**
     * Adds the image only if the asset manager already has it loaded; otherwise nothing is added,
     * so the child count can stay below countSlots.
     */
    public final void loadCheckpoint(int checkpoint) {
        if (AssetLoader.manager.isLoaded("images/checkpoints/" + checkpoint + ".jpg")) {
            Image img = new Image(AssetLoader.manager.get("images/checkpoints/" + checkpoint + ".jpg", Texture.class));
            items.addActor(img);
        }
    }

    public final void loadScenario(int checkpoint, int cutscene) {
        if (AssetLoader.manager.isLoaded("images/scenario/" + checkpoint + "_" + cutscene + ".jpg")) {
            Image img = new Image(AssetLoader.manager.get("images/scenario/" + checkpoint + "_" + cutscene + ".jpg", Texture.class));
            items.addActor(img);
        }
    }

    /**
     * Missing preference keys read as 0, so with no checkpoint passed and fewer than three
     * cutscenes seen nothing is shown. Example for start 0, end 4 with checkpoint 2 and cutscene 1
     * saved: the scenarios of checkpoint 0, checkpoint 1 and its scenarios, checkpoint 2, then
     * scenario 2_1.
     */
    protected final void loadProgress() {
        Preferences prefs = Gdx.app.getPreferences(GameConfig.prefsName);
        int lastCheckpointPassed = prefs.getInteger(GameConfig.checkpointKey);
        int lastCutscene = prefs.getInteger(GameConfig.lastCutsceneKey);
        if (lastCheckpointPassed == 0 && lastCutscene < 3) {
            return;
        } else {
            // Once progress reaches the end, every checkpoint in range is shown with all its
            // scenarios, but the end checkpoint's scenarios are left to the next strip.
            if (lastCheckpointPassed >= end) {
                for (int i = start; i < end; i++) {
                    if(i != 0){
                        loadCheckpoint(i);
                    }
                    for (int j = 1; j <= LevelData.countFor(i); j++) {
                        loadScenario(i, j);
                    }
                }
                loadCheckpoint(end);
            } else {
                for (int i = start; i < lastCheckpointPassed; i++) {
                    if(i != 0){
                        loadCheckpoint(i);
                    }
                    for (int j = 1; j <= LevelData.countFor(i); j++) {
                        loadScenario(i, j);
                    }
                }
                if(lastCheckpointPassed != 0){
                    loadCheckpoint(lastCheckpointPassed);
                }
                for (int j = 1; j <= lastCutscene; j++) {
                    loadScenario(lastCheckpointPassed, j);
                }
            }
        }
    }

    /**
     * Counts checkpoint images plus the scenarios of checkpoints below end; checkpoint 0 has no
     * image. Example: start 0, end 4 gives 4 plus the scenarios of 0 to 3; start 4, end 5 gives 2
     * plus those of 4.
     */
    protected final int countSlots() {
        int result = 0;
        for (int i = start; i < end; i++) {
            result += LevelData.countFor(i);
        }
        if (start == end) {
            result += LevelData.countFor(start);
        }
        return start == 0 ? end + result : end - start + 1 + result;
    }

}
