/*
 * Static per-level tables: counts gives how many scenario images each level has, Rewards holds
 * each level's total reward, and scores is a public ScoreSteps list.
 */
package game;

import java.util.ArrayList;

public final class LevelData {
    public static ArrayList<Integer> scores;
    private static ArrayList<Integer> counts;
    private static ArrayList<Integer> rewards = new Rewards();

    static {
        counts = new CardCounts();
        scores = new ScoreSteps();
    }

    /**
     * This is the size of CardCounts, which is seven.
     */
    public static int levelCount() {
        return counts.size();
    }

    /**
     * Level 0 returns the fixed 250, 250, 1000; other levels return countFor(level) + 1 values,
     * since step runs from 0 to the count inclusive. Below level 3 each entry is step*100 + 50 +
     * level*1000, e.g. level 1 with a count of 2 gives 1050, 1150, 1250.
     */
    public static ArrayList<Integer> scoresFor(int level) {
        ArrayList<Integer> levelScores = new ArrayList<>();
        if (level == 0) {
            levelScores.add(Integer.valueOf(250));
            levelScores.add(Integer.valueOf(250));
            levelScores.add(Integer.valueOf(1000));
        } else if (level < 3) {
            int step = 0;
            while (true) {
                if (step <= countFor(level)) {
                    levelScores.add(Integer.valueOf(step * 100 + 50 + level * 1000));
                    step++;
                    continue;
                }
                break;
            }
        } else {
            // the level's reward is split evenly between its steps
            int step = 0;
            while (true) {
                if (step <= countFor(level)) {
                    // Integer division drops any remainder, e.g. level 3's 25000 over three steps
                    // (a count of 2) gives 8333 each.
                    levelScores.add(Integer.valueOf(rewards.get(level) / (countFor(level) + 1)));
                    step++;
                    continue;
                }
                break;
            }
        }
        return levelScores;
    }

    /**
     * Levels 0 to 2 use their own track; levels 3 to 6 reuse main_0, main_1, main_2 and main_1,
     * and any higher level falls back to main_0. loadLevel unloads the same track when each level
     * is left.
     */
    public static String musicFor(int level) {
        String path = "music/main_0.mp3";
        if (level < 3) {
            path = "music/main_" + level + ".mp3";
        } else if (level == 3) {
            path = "music/main_0.mp3";
        } else if (level == 4) {
            path = "music/main_1.mp3";
        } else if (level == 5) {
            path = "music/main_2.mp3";
        } else if (level == 6) {
            path = "music/main_1.mp3";
        }
        return path;
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for a level outside the counts list.
     */
    public static int countFor(int level) {
        return counts.get(level);
    }
}
