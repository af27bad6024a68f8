package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.match.OrderMatching;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Edits the first order of the place that matches a scan; alreadyScannedMatching recognizes
 * orders that were scanned before.
 */
@Root(strict = false)
public class OrderEditDefinitionEntry extends AbstractOrderEditDefinitionEntry {

	@Element(name = "Matching", required = false)
	public OrderMatching matching = new OrderMatching();

	@Element(name = "AlreadyScannedMatching", required = false)
	public OrderMatching alreadyScannedMatching;
}
