package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.selection;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The order types a new order can get; with more than one, the driver picks.
 */
@Root(strict = false)
public class OrderTypeSelection {

	@ElementList(entry = "OrderType", inline = true, required = false)
	public List<OrderTypeSelectionEntry> entries = new ArrayList<OrderTypeSelectionEntry>();
}
