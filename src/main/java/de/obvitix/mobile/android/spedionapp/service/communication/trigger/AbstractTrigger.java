package de.obvitix.mobile.android.spedionapp.service.communication.trigger;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of a trigger and fires them.
 */
public abstract class AbstractTrigger implements ITrigger {

	private final List<ITriggerListener> listeners = new CopyOnWriteArrayList<>();

	@Override
	public void register(ITriggerListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void unregister(ITriggerListener listener) {
		listeners.remove(listener);
	}

	/**
	 * A failing listener is logged and does not keep the others from being told.
	 */
	protected void notifyListeners() {
		for (ITriggerListener listener : listeners) {
			try {
				listener.notifyByTrigger();
			} catch (Exception e) {
				LogEx.e("Trigger listener failed", e);
			}
		}
	}

	@Override
	public void triggerManually() {
		notifyListeners();
	}
}
