package de.obvitix.mobile.fms.apapter.cangine.channels;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the data listeners of a channel. Subclasses hand received bytes to notifyListeners.
 */
public abstract class AbstractChannel implements IChannel {

	/**
	 * Copy-on-write, so listeners may register while data is delivered on another thread.
	 */
	private final List<IDataListener> dataListeners = new CopyOnWriteArrayList<IDataListener>();

	@Override
	public void register(IDataListener listener) {
		if (!dataListeners.contains(listener)) {
			dataListeners.add(listener);
		}
	}

	protected void notifyListeners(byte[] data) {
		for (IDataListener listener : dataListeners) {
			listener.received(data);
		}
	}
}
