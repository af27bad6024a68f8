package de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing;

/**
 * Moments at which order processing may run, named in the TriggerPoints of an entry.
 */
public enum OrderProcessingTriggerPoints {
	/**
	 * The driver finished editing an order.
	 */
	AfterManualOrderEdit
}
