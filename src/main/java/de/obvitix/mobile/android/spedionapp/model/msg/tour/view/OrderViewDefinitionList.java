package de.obvitix.mobile.android.spedionapp.model.msg.tour.view;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.view.matching.OrderViewDefinitionSelection;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * All order view definitions, read from the preference ORDER_VIEW_DEFINITION, with the optional
 * rules that pick a definition per order.
 */
@Root(name = "OrderViewDefinitionList", strict = false)
public class OrderViewDefinitionList {

	public static final String DEFAULT_ORDER_VIEW_DEFINITION = "Default";

	@ElementList(entry = "OrderViewDefinition", inline = true, required = false)
	private List<OrderViewDefinition> orderViewDefinitionList;

	@Element(name = "OrderViewDefinitionSelection", required = false)
	private OrderViewDefinitionSelection orderViewDefinitionSelection;

	/**
	 * The definition with this name; else the one named "Default"; else the first one; null
	 * without definitions.
	 */
	public OrderViewDefinition getByName(String name) {
		if (orderViewDefinitionList == null || orderViewDefinitionList.isEmpty()) {
			return null;
		}
		OrderViewDefinition defaultDefinition = null;
		for (OrderViewDefinition definition : orderViewDefinitionList) {
			if (name != null && name.equals(definition.name)) {
				return definition;
			}
			if (defaultDefinition == null && DEFAULT_ORDER_VIEW_DEFINITION.equals(definition.name)) {
				defaultDefinition = definition;
			}
		}
		return defaultDefinition != null ? defaultDefinition : orderViewDefinitionList.get(0);
	}

	public List<OrderViewDefinition> getOrderViewDefinitionList() {
		return orderViewDefinitionList;
	}

	public OrderViewDefinitionSelection getOrderViewDefinitionSelection() {
		return orderViewDefinitionSelection;
	}
}
