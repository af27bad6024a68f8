package de.obvitix.mobile.android.spedionapp.service.communication.trigger;

/**
 * Fires its listeners, periodically after start, once after startOnce, or at once through
 * triggerManually.
 */
public interface ITrigger {

	void register(ITriggerListener listener);

	void unregister(ITriggerListener listener);

	void start();

	void stop();

	/**
	 * Fires once after the timeout (ms) and not again.
	 */
	void startOnce(long timeout);

	/**
	 * Stops the trigger and removes any pending alarm.
	 */
	void clearAll();

	/**
	 * Fires the listeners now, on the calling thread.
	 */
	void triggerManually();
}
