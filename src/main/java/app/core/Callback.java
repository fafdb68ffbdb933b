package app.core;

import app.gems.GemType;

/**
 * Receives notifications about events.
 */
public interface Callback {
	void onStart();

	void onEvent(GemType type);

	void onFinish();

	/**
	 * This is separate from onFinish, so cancellation can be told apart from completion.
	 */
	void onCancel();
}
