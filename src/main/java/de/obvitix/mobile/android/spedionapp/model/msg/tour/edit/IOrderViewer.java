package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit;

/**
 * The screen an order edit manager works for.
 */
public interface IOrderViewer {

	/**
	 * Called when an embedded scanner takes over part of the screen.
	 */
	void hideUnnecessaryButtonsDuringScanning();

	/**
	 * Opens the order with this ID.
	 */
	void showOrder(Integer orderId);
}
