package de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Named groups of order processing, read from the preference ORDER_PROCESSING_DEFINITION. A place
 * picks its group through its processing definition entry.
 */
@Root(name = "OrderProcessingDefinition", strict = false)
public class OrderProcessingDefinition {

	@ElementList(entry = "OrderProcessingDefinitionGroup", type = OrderProcessingDefinitionGroup.class, inline = true, required = false)
	public ArrayList<OrderProcessingDefinitionGroup> groups;

	/**
	 * First group with this name, or null.
	 */
	public OrderProcessingDefinitionGroup getGroupByName(String name) {
		if (groups != null && name != null) {
			for (OrderProcessingDefinitionGroup group : groups) {
				if (name.equals(group.getName())) {
					return group;
				}
			}
		}
		return null;
	}
}
