/*
 * Keeps one integer per gem type, cached in a map and persisted in libGDX Preferences under the
 * name from GameConfig, keyed by the gem type's toString. The single instance loads the stored
 * values when it is constructed, so the getters read from memory, while setProgress writes through
 * to preferences.
 */
package app.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import app.core.GameConfig;
import app.gems.GemType;

import java.util.HashMap;

public final class ProgressStore {
    /**
     * The instance is built at class initialization, and its constructor reads preferences, so
     * Gdx.app must already exist.
     */
    private static ProgressStore instance = new ProgressStore();
    HashMap<GemType, Integer> progress;

    private ProgressStore() {
        loadProgress();
    }

    public static ProgressStore getInstance() {
        return instance;
    }

    public final void setProgress(GemType item, int value) {
        // A value of 0 is ignored, so any earlier entry stays both in the map and in preferences.
        if (value != 0) {
            this.progress.put(item, value);
            Preferences prefs = Gdx.app.getPreferences(GameConfig.pickaxeDataPrefsName);
            prefs.putInteger(item.toString(), value);
            prefs.flush();

        }
    }

    public final boolean hasProgress(GemType item) {
        return this.progress.containsKey(item);
    }

    public final int getProgress(GemType item) {
        // A gem with no entry reads as 0.
        return !this.progress.containsKey(item) ? 0 : this.progress.get(item);
    }

    public final void loadProgress() {
        // A new map replaces the old one, so a reload keeps only what preferences contain.
        this.progress = new HashMap<GemType, Integer>();
        Preferences prefs = Gdx.app.getPreferences(GameConfig.pickaxeDataPrefsName);
        if (prefs != null) {
            GemType[] items;
            int count = (items = GemType.values()).length;

            for (int index = 0; index < count; ++index) {
                GemType item = items[index];
                if (prefs.contains(item.toString())) {
                    this.progress.put(item, prefs.getInteger(item.toString()));
                }
            }

        }
    }
}
