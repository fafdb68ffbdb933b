package app.core;

/**
 * Leaderboards and achievements of the game service.
 */
public interface MessageSink {
    void unlockAchievement(String id);
    void showLeaderboard(int level);
    void submitScore(int level, int score);
}
