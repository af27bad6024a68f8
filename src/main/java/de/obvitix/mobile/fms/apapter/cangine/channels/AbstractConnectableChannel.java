/*
 * A subclass calls notifyConnectedListeners once its connection stands; each registered listener
 * then gets this channel as the source.
 */
package de.obvitix.mobile.fms.apapter.cangine.channels;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the data and connected listeners of a connectable channel.
 */
public abstract class AbstractConnectableChannel extends AbstractChannel implements IConnectableChannel {

	private final List<IConnectedListener> connectedListeners = new CopyOnWriteArrayList<IConnectedListener>();

	@Override
	public void register(IConnectedListener listener) {
		// A repeated register keeps one entry, so no listener is told twice.
		if (!connectedListeners.contains(listener)) {
			connectedListeners.add(listener);
		}
	}

	protected void notifyConnectedListeners() {
		for (IConnectedListener listener : connectedListeners) {
			listener.Conneced(this);
		}
	}
}
