package app.core;

/**
 * Stopwatch interface used by the game timer.
 */
public interface Timer2 {
	// Resets the stopwatch
	void reset();

	// Returns the elapsed time
	long elapsedMillis();

	// Starts the stopwatch
	void start();

	// Stops the stopwatch
	void stop();

	// Checks whether the stopwatch is currently running
	boolean isRunning();

	// Pauses the stopwatch
	void pause();

	// Resumes the stopwatch
	void resume();
}
