package app.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.flurry.android.FlurryAgent;

import game.LevelData;

import java.util.HashMap;

/**
 * Tracks how long the player took on a level and turns that into a score,
 * persisting the running score across screens (levels, menus).
 *
 * The model: `startLevelTimer()` records a start timestamp;
 * `pauseLevelTimer()` folds the elapsed time into `current_lvl_time` for the
 * current checkpoint. `getLevelScore()` turns the accumulated time into
 * points and stores them per checkpoint.
 */
public final class ScoreTracker {
    private static int computeScore(long levelTimeMillis, int checkpoint) {
        // Sum of the values configured for the level.
        int levelSum = 0;
        for (Integer s : LevelData.scoresFor(checkpoint)) levelSum += s;

        // 60 * sum / seconds: faster finishes boost the score.
        long levelTimeSec = levelTimeMillis / 1000;
        HashMap<String, String> params = new HashMap<>();
        // The checkpoint is logged one-based, and the seconds are already truncated from
        // milliseconds.
        params.put(String.valueOf(checkpoint+1), String.valueOf(levelTimeSec) + " sec");
        FlurryAgent.logEvent("level time", params);
        // Example: a sum of 50 over 100 s gives 50 * 60 / 100 = 30. Integer division truncates,
        // and a level under one second counts as one second.
        int total = (int) (levelSum * 60 / Math.max(levelTimeSec, 1));

        // Add the score stored for the previous checkpoint.
        if (checkpoint != 0) total += Gdx.app.getPreferences("score_preferences").getInteger(String.valueOf(checkpoint - 1));

        // Stored scores are thus cumulative: each one includes the stored total of the checkpoint
        // before it.
        return total;
    }

    public static void startLevelTimer() {
        Preferences prefs = Gdx.app.getPreferences("score_preferences");
        // A leftover start time is folded in first, so a repeated start never drops elapsed time.
        if (prefs.getLong("start_time") != 0) pauseLevelTimer(); // timer is still running
        prefs.putLong("start_time", System.currentTimeMillis()).flush();

        Preferences gamePref = Gdx.app.getPreferences(GameConfig.prefsName);
        if (prefs.getLong("current_lvl_time") == 0 && gamePref.getInteger(GameConfig.lastCutsceneKey) != 0) {
            // With no time counted and a non-zero lastCutsceneKey, the level starts at 2,000,000
            // ms, which caps the score low: a sum of 50 gives 50 * 60 / 2000 = 1.
            prefs.putLong("current_lvl_time", (long) 2000 * 1000).flush();
        }
    }

    public static void pauseLevelTimer() {
        Preferences prefs = Gdx.app.getPreferences("score_preferences");
        if (prefs.getLong("start_time") != 0) { // timer is running
            int checkpoint = Gdx.app.getPreferences(GameConfig.prefsName).getInteger(GameConfig.checkpointKey);
            // A score is already stored for this checkpoint: drop the running time.
            if (prefs.getInteger(checkpoint + "") != 0) {
                prefs.putLong("start_time", 0).flush();
                return;
            }
            prefs.putLong("current_lvl_time", prefs.getLong("current_lvl_time") + (System.currentTimeMillis() - prefs.getLong("start_time"))).flush();
            prefs.putLong("start_time", 0).flush();
        }
    }

    public static int getLevelScore() {
        Preferences gamePref = Gdx.app.getPreferences(GameConfig.prefsName);
        Preferences prefs = Gdx.app.getPreferences("score_preferences");
        // For a checkpoint with a stored score, return that score; otherwise
        // compute it, store it and reset the level time.
        int score;
        // Zero means nothing is stored, since getInteger returns 0 for a missing key. A computed
        // score of 0 is therefore recomputed on the next call.
        if (prefs.getInteger(gamePref.getInteger(GameConfig.checkpointKey) + "") != 0) {
            score = prefs.getInteger(gamePref.getInteger(GameConfig.checkpointKey) + "");
        } else {
            score = computeScore(prefs.getLong("current_lvl_time"), gamePref.getInteger(GameConfig.checkpointKey));
            prefs.putInteger(gamePref.getInteger(GameConfig.checkpointKey) + "", score).flush();
            prefs.putLong("current_lvl_time", 0).flush();
        }
        return score;
    }
}
