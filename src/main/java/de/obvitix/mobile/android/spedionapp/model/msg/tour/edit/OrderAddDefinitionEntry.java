package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.selection.OrderTypeSelection;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Adds a new order for each scan, of a type the driver picks from the selection.
 */
@Root(strict = false)
public class OrderAddDefinitionEntry extends AbstractOrderEditDefinitionEntry {

	@Element(name = "Selection", required = false)
	public OrderTypeSelection selection = new OrderTypeSelection();
}
