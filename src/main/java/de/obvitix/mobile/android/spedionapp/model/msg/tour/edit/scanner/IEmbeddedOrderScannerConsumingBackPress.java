package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner;

/**
 * A scanner shown inside the activity's scanning container; back closes the scanner rather than
 * the activity. It can be paused while a dialog covers it.
 */
public interface IEmbeddedOrderScannerConsumingBackPress extends IOrderScanner {

	void pause();

	void resume();
}
