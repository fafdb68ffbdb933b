package app.core;

/**
 * Device services: memory class, premium flag, rate link, feedback, pause and resume hooks.
 */
public interface DeviceServices {
	// Opens the store listing to rate the game
	void openRateLink();

	// Returns the device memory class in MB
	long getMemoryClass();

	// Opens a feedback mail
	void sendFeedback();

	// Checks whether the player has premium status
	boolean isPremium();

	// Called when the game pauses
	void pause();

	// Called when the game resumes
	void resume();
}
