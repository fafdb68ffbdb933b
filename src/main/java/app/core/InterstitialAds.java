/*
 * The game calls these at set moments, and each implementation decides what a show does. hideAds
 * turns off later shows.
 */
package app.core;

/**
 * Interstitial ads: shown after a checkpoint or a story card, plus a resume hook, a readiness check
 * and a switch-off.
 */
public interface InterstitialAds {
    void showFirstLevel();
    void showLevel();
    void showScenario();
    void onGameResumed();
    boolean isReady();
    // No more ads this session (premium, or ads bought away).
    void hideAds();
}
