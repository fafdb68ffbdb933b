package calbebex.rift;

import app.core.GameServices;

/**
 * Stand-in for the Play Games service (leaderboards and achievements): prints what it is asked.
 */
public class PlayGames implements GameServices {
    @Override
    public void unlockAchievement(String id) {
        System.out.println("Play Games: unlock achievement " + id);
    }

    @Override
    public void showLeaderboard(int level) {
        System.out.println("Play Games: show leaderboard " + level);
    }

    @Override
    public void submitScore(int level, int score) {
        System.out.println("Play Games: submit score " + score + " to leaderboard " + level);
    }
}
