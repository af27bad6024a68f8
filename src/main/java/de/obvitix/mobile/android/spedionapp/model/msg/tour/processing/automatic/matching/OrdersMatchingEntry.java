/*
 * Matches orders, and places through their orders, against nested SelfMatchingEntry conditions.
 * The place overload calls the order overload once per order, passing that order as both the order
 * to process and the current one. The order overload combines the nested results with the operator
 * chosen by useOrLogic.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.automatic.matching;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.matching.entry.IMatchingEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.matching.entry.SelfMatchingEntry;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Matches a place by its orders: the processed place matches when at least one of its orders
 * (with allOrders: every order) fulfils the nested entries. A place without orders never matches.
 */
@Root(strict = false)
public class OrdersMatchingEntry implements IMatchingEntry {

	/**
	 * Only SelfMatchingEntry elements are read into this list.
	 */
	@ElementList(entry = "SelfMatchingEntry", type = SelfMatchingEntry.class, inline = true, required = false)
	private ArrayList<IMatchingEntry> entries;

	@Attribute(required = false)
	private boolean useOrLogic = false;

	@Attribute(required = false)
	private boolean allOrders = false;

	@Override
	public boolean isMatch(Order toProcessOrder, Order currentOrder, ContextWrapper context) {
		// An absent or empty list never matches, so an OrdersMatchingEntry without nested entries
		// matches nothing rather than everything.
		return entries != null && entries.size() > 0 && CollectionHelper.IsTrueWithOperator(entries, e -> e.isMatch(toProcessOrder, currentOrder, context), CollectionHelper.Operator.useOrLogic(useOrLogic));
	}

	@Override
	public boolean isMatch(Place toProcessPlace, Place currentPlace, ContextWrapper context) {
		// hasOrders is checked first, so a place without orders is rejected before any order check
		// runs.
		if (!toProcessPlace.hasOrders()) {
			return false;
		}
		// With allOrders every order of the place must match; otherwise one matching order is
		// enough.
		if (allOrders) {
			return CollectionHelper.IsTrueForAll(toProcessPlace.orderList, o -> isMatch(o, o, context));
		}
		return CollectionHelper.IsTrueForAny(toProcessPlace.orderList, o -> isMatch(o, o, context));
	}
}
