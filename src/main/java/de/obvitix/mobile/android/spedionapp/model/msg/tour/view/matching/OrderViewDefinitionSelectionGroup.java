/*
 * Holds a named, ordered list of selection entries and returns the definition name of the first
 * entry whose matching rule holds for the given order, place and tour message.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.matching;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderViewDefinitionSelectionGroup {
	@Attribute
	private String name;

	@ElementList(required = false, inline = true, type = OrderViewDefinitionSelectionEntry.class, entry = "OrderViewDefinitionSelectionEntry")
	private ArrayList<OrderViewDefinitionSelectionEntry> entries;

	public String getName() {
		return name;
	}

	public String getOrderViewDefintionNameOnMatch(Order order, Place place, TourMessage tourMessage, ContextWrapper context) {
		String name = null;
		if (entries != null) {
			// Entries are tested in XML order, and the loop stops at the first match. The order of
			// entries therefore sets their priority, and null is returned if none match.
			for (OrderViewDefinitionSelectionEntry entry : entries) {
				if (entry.isMatch(order, place, tourMessage, context)) {
					name = entry.getOrderViewDefinitionNameOnMatch();
					break;
				}
			}
		}

		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
