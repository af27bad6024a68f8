package de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.matching.entry;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;

/**
 * A condition between the order or place being processed and a current (other) one.
 */
public interface IMatchingEntry {

	public boolean isMatch(Order toProcessOrder, Order currentOrder, ContextWrapper context);

	/**
	 * currentPlace may be null when only the processed place itself is checked.
	 */
	public boolean isMatch(Place toProcessPlace, Place currentPlace, ContextWrapper context);
}
