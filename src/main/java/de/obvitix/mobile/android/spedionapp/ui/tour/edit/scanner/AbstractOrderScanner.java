package de.obvitix.mobile.android.spedionapp.ui.tour.edit.scanner;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.IOrderScanListener;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.IOrderScanner;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the scan listeners of an order scanner and hands each result to all of them.
 */
public abstract class AbstractOrderScanner implements IOrderScanner {

	private final List<IOrderScanListener> listeners = new ArrayList<IOrderScanListener>();

	@Override
	public void addListener(IOrderScanListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	@Override
	public void removeListener(IOrderScanListener listener) {
		listeners.remove(listener);
	}

	/**
	 * Iterates over a copy, so a listener may remove itself while being notified.
	 */
	protected void notifyListeners(OrderScanResult result) {
		for (IOrderScanListener listener : new ArrayList<IOrderScanListener>(listeners)) {
			listener.onScanFinished(result);
		}
	}
}
