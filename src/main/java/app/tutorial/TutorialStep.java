package app.tutorial;

/**
 * The tutorial's next step. A hint that closes while its step is on leaves the step pending; the
 * player's next move in the album or on a locked gem row takes it.
 */
public final class TutorialStep {
    public boolean pending;

    public void advance() {
        pending = false;
    }
}
