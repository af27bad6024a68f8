package de.obvitix.mobile.android.spedionapp.model.msg.tour.view;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Groups the orders shown for a place by the value of one attribute.
 */
@Root(strict = false)
public class OrderGrouping implements Serializable {

	private static final long serialVersionUID = 3362810283457715634L;

	@Attribute(required = false)
	public String attributeName;
}
