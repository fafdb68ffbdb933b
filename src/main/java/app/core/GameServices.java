/*
 * Calls to the game service for achievements by id, and for leaderboards and scores per level.
 */
package app.core;

/**
 * Leaderboards and achievements of the game service.
 */
public interface GameServices {
    void unlockAchievement(String id);
    void showLeaderboard(int level);
    void submitScore(int level, int score);
}
