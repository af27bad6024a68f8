package de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.editing;

/**
 * Which of the matching orders or places get edited.
 */
public enum OrderProcressingEditingMode {
	/**
	 * Every match.
	 */
	All,
	/**
	 * The first match in tour order.
	 */
	First,
	/**
	 * The match only when it is the only one.
	 */
	Single
}
