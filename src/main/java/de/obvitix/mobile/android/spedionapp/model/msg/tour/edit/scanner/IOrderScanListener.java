package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

/**
 * Receives the results of an order scanner.
 */
public interface IOrderScanListener {

	void onScanFinished(OrderScanResult scanResult);
}
