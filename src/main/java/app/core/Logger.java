package app.core;

/**
 * Analytics events, and sharing a picture of the game.
 */
public interface Logger {
	/**
	 * Only the event name is passed, with no parameters attached.
	 */
	void logEvent(String eventName);

	/**
	 * Shares the image at this asset path.
	 */
	void shareImage(String path);
}
