/*
 * Chooses which order view definition to use by looking up a named group among the groups read
 * from XML. The group then tests its entries against the order, place and tour message. The result
 * is null when there are no groups, no group has the given name, or no entry in that group
 * matches.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.matching;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderViewDefinitionSelection {
	@ElementList(required = false, inline = true, type = OrderViewDefinitionSelectionGroup.class, entry = "OrderViewDefinitionSelectionGroup")
	private ArrayList<OrderViewDefinitionSelectionGroup> groups;

	/**
	 * The first group whose name equals groupName wins, so later groups with the same name are
	 * never used.
	 */
	private OrderViewDefinitionSelectionGroup getGroupByName(String groupName) {
		for (OrderViewDefinitionSelectionGroup group : groups) {
			if (group.getName().equals(groupName)) {
				return group;
			}
		}
		return null;
	}

	public String getOrderViewDefintionNameOnMatch(Order order, Place place, TourMessage tourMessage,
			String groupName, ContextWrapper context) {
		String name = null;
		if (groups != null) {
			OrderViewDefinitionSelectionGroup group = getGroupByName(groupName);
			if (group != null) {
				name = group.getOrderViewDefintionNameOnMatch(order, place, tourMessage, context);
			}
		}

		return name;
	}
}
