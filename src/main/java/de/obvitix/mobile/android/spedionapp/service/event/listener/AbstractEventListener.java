package de.obvitix.mobile.android.spedionapp.service.event.listener;

import de.obvitix.mobile.android.spedionapp.service.event.info.IEventInfo;

/**
 * Basis der Listener: hält die Config. Start, stop and updates do nothing unless a listener
 * needs them.
 */
public abstract class AbstractEventListener<T extends IEventListenerConfig> implements IEventListener {

	private final T config;

	public AbstractEventListener(T config) {
		this.config = config;
	}

	public T getConfig() {
		return config;
	}

	@Override
	public void onEventUpdate(IEventInfo info) {
	}

	@Override
	public void start() {
	}

	@Override
	public void stop() {
	}
}
