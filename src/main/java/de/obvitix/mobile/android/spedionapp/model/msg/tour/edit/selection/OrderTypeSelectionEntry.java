package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.selection;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One order type offered when adding an order, with the order view used for such orders.
 */
@Root(strict = false)
public class OrderTypeSelectionEntry {

	@Attribute
	private String name;

	@Attribute
	private int orderType;

	@Attribute(required = false)
	private String orderViewDefinitionName;

	public String getName() {
		return name;
	}

	public int getOrderType() {
		return orderType;
	}

	public String getOrderViewDefinitionName() {
		return orderViewDefinitionName;
	}
}
