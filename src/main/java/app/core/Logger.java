package app.core;

/**
 * Simple event-logger interface.
 */
public interface Logger {
	/**
	 * Only the event name is passed, with no parameters attached.
	 */
	void logEvent(String eventName);
}
