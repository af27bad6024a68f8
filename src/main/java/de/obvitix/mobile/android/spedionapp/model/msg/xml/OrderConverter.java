package de.obvitix.mobile.android.spedionapp.model.msg.xml;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;

/**
 * Keeps the attributes without a field of orders (ORDER) (see AbstractAnyAttributesConverter).
 */
public class OrderConverter extends AbstractAnyAttributesConverter<Order> {

	public OrderConverter() {
		super(Order.class);
	}
}
