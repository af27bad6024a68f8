/*
 * Combines the results of several attribute tests into one match decision for an order view
 * selection entry.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.matching;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderViewDefintionSelectionMatching {

	@Attribute(name = "useOrLogic", required = false)
	private boolean useOrLogic = false;

	@ElementList(required = false, inline = true, type = OrderViewDefintionSelectionMatchingEntry.class, entry = "OrderViewDefintionSelectionMatchingEntry")
	private ArrayList<OrderViewDefintionSelectionMatchingEntry> entries;

	public boolean isMatch(final Order order, final Place place, final TourMessage tourMessage, final ContextWrapper context) {
		boolean result = false;
		if (entries != null) {
			// Each entry is tested against the same order, place and tour message. useOrLogic is
			// passed to CollectionHelper to choose the operator that combines the results. A
			// missing entry list gives false.
			result = CollectionHelper.IsTrueWithOperator(entries, s -> {
				return s.isMatch(order, place, tourMessage, context);
			}, CollectionHelper.Operator.useOrLogic(useOrLogic));
		}
		return result;
	}
}
