/*
 * Holds one configured rule: the trigger points at which it applies, matching entries that pick
 * target orders, a mode, and editing entries applied from the triggering order to each target. A
 * caller checks isActiveOnTrigger first, then calls run with the edited order, its place and the
 * tour. run scans the orders of every place, collects the matches, narrows them by mode, and hands
 * each chosen order to edit, which applies the editing entries in list order.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.editing.OrderProcressingEditingMode;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.editing.entry.CopyEditingEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.editing.entry.EditingEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.editing.entry.SetValueEditingEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.matching.entry.EqualMatchingEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.matching.entry.IMatchingEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.matching.entry.OtherMatchingEntry;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.matching.entry.SelfMatchingEntry;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

/**
 * When one of its trigger points fires for an order, edits the other open orders of the tour that
 * match it. Matching entries are combined by AND, or by OR with useOrLogic; no entries match
 * nothing.
 */
@Root(strict = false)
public class OrderProcessingDefinitionEntry {

	/**
	 * Read from a TriggerPoints wrapper element, so the triggers sit nested under it, unlike the
	 * inline matching and editing lists.
	 */
	@ElementList(name = "TriggerPoints", entry = "TriggerPoint", required = false)
	private ArrayList<OrderProcessingTriggerPoints> triggerPoints;

	@ElementListUnion({
			@ElementList(entry = "EqualMatchingEntry", type = EqualMatchingEntry.class, inline = true, required = false),
			@ElementList(entry = "SelfMatchingEntry", type = SelfMatchingEntry.class, inline = true, required = false),
			@ElementList(entry = "OtherMatchingEntry", type = OtherMatchingEntry.class, inline = true, required = false)})
	private ArrayList<IMatchingEntry> matchingEntries;

	@Attribute(required = false)
	private boolean useOrLogic = false;

	@Attribute(required = false)
	private OrderProcressingEditingMode mode = OrderProcressingEditingMode.All;

	@ElementListUnion({
			@ElementList(entry = "CopyEditingEntry", type = CopyEditingEntry.class, inline = true, required = false),
			@ElementList(entry = "SetValueEditingEntry", type = SetValueEditingEntry.class, inline = true, required = false)})
	private ArrayList<EditingEntry> editingEntries;

	/**
	 * A missing TriggerPoints list means the entry never runs.
	 */
	public boolean isActiveOnTrigger(OrderProcessingTriggerPoints trigger) {
		return triggerPoints != null && triggerPoints.contains(trigger);
	}

	public void run(Order order, Place place, TourMessage tour, ContextWrapper context) {
		// A missing editing list leaves nothing to apply, so run logs an error and stops. An empty
		// editing list passes this check, and the matched orders are then left unchanged.
		if (matchingEntries == null || matchingEntries.isEmpty() || editingEntries == null) {
			LogEx.e("No valid OrderProcessingDefinitionEntry");
			return;
		}
		ArrayList<Order> matchingOrders = new ArrayList<>();
		for (Place p : tour.placeList) {
			for (Order o : p.orderList) {
				// The triggering order itself (compared by identity) and finished orders are never
				// targets; matches are collected in tour order, place by place.
				if (o != order && !o.isFinished() && CollectionHelper.IsTrueWithOperator(matchingEntries, e -> e.isMatch(order, o, context), CollectionHelper.Operator.useOrLogic(useOrLogic))) {
					matchingOrders.add(o);
				}
			}
		}
		LogEx.v("Nr of orders to edit " + matchingOrders.size());
		if (matchingOrders.isEmpty()) {
			return;
		}
		// With three matches, All edits all three, First edits the first one found, and Single
		// edits none; with exactly one match, every mode edits it.
		if (mode == OrderProcressingEditingMode.All) {
			for (Order o : matchingOrders) {
				edit(order, o, context);
			}
		} else if (mode == OrderProcressingEditingMode.First) {
			edit(order, matchingOrders.get(0), context);
		} else if (mode == OrderProcressingEditingMode.Single && matchingOrders.size() == 1) {
			edit(order, matchingOrders.get(0), context);
		}
	}

	private void edit(Order fromOrder, Order toOrder, ContextWrapper context) {
		// Each editing entry is applied to the target in list order, all with the same source
		// order.
		for (EditingEntry entry : editingEntries) {
			entry.edit(fromOrder, toOrder, context);
		}
	}
}
