package de.obvitix.mobile.android.spedionapp.ui.workshop.test;

import java.io.Serializable;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the change listeners of a workshop test or category. The listeners are not part of the
 * serialized state.
 */
public abstract class AbstractWorkshoptestChangePublisher implements Serializable {

	private static final long serialVersionUID = 4620813958270917364L;

	private transient List<IWorkshopTestChangeListener> listeners = new CopyOnWriteArrayList<>();

	private List<IWorkshopTestChangeListener> getListeners() {
		if (listeners == null) {
			listeners = new CopyOnWriteArrayList<>();
		}
		return listeners;
	}

	/**
	 * A listener is registered at most once.
	 */
	public void addListener(IWorkshopTestChangeListener listener) {
		if (!getListeners().contains(listener)) {
			getListeners().add(listener);
		}
	}

	public void removeListener(IWorkshopTestChangeListener listener) {
		getListeners().remove(listener);
	}

	public void notifyTestChangeListeners() {
		for (IWorkshopTestChangeListener listener : getListeners()) {
			listener.onChange();
		}
	}
}
