package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

/**
 * A way of reading order IDs (camera, NFC, external scanner, manual input ...). Results go to the
 * registered listeners.
 */
public interface IOrderScanner {

	void addListener(IOrderScanListener listener);

	void removeListener(IOrderScanListener listener);

	/**
	 * False when the device lacks what the scanner needs, e.g. NFC.
	 */
	boolean isAvailableOnDevice();

	void start();

	void stop();
}
