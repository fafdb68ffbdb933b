package app.core;

/**
 * Show, hide, pause and resume hooks, plus a readiness check.
 */
public interface Lifecycle {
    /**
     * The interface fixes no order in which these hooks are called.
     */
    void onShow();
    void onHide();
    void onPause2();
    void onResume2();
    boolean isReady();
}
