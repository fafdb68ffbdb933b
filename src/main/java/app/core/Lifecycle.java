package app.core;

/**
 * Interstitial ads: shown after a checkpoint or a story card, plus a resume hook and a readiness check.
 */
public interface Lifecycle {
    void showFirstLevel();
    void showLevel();
    void showScenario();
    void onResume2();
    boolean isReady();
}
