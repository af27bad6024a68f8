package de.obvitix.mobile.android.spedionapp.service.communication.trigger;

/**
 * Told each time a trigger fires.
 */
public interface ITriggerListener {

	void notifyByTrigger();
}
