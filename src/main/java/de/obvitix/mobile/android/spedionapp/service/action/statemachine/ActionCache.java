package de.obvitix.mobile.android.spedionapp.service.action.statemachine;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;

/**
 * Keeps the current action in memory and in a private file, so the state machine can restore it
 * after a restart of the service. load() always returns the same instance until the next save(),
 * so changes made on it are kept by saving it again.
 */
public class ActionCache {

	private static final String CACHE_FILE_NAME = "ActionCache";

	private final ContextWrapper contextWrapper;
	private Action action;
	private boolean loaded = false;

	public ActionCache(final ContextWrapper contextWrapper) {
		this.contextWrapper = contextWrapper;
	}

	/**
	 * @return the cached action, or null when none was saved
	 */
	public synchronized Action load() {
		if (!this.loaded) {
			this.action = GenericJavaObjectSerializer.load(CACHE_FILE_NAME, this.contextWrapper);
			this.loaded = true;
		}
		return this.action;
	}

	public synchronized void save(final Action action) {
		this.action = action;
		this.loaded = true;
		GenericJavaObjectSerializer.save(CACHE_FILE_NAME, action, this.contextWrapper);
	}
}
