package de.obvitix.mobile.android.spedionapp.model.msg.tour.edit;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.match.OrderMatching;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Edits every order of the place that matches a scan.
 */
@Root(strict = false)
public class OrderUpdateDefinitionEntry extends AbstractOrderEditDefinitionEntry {

	@Element(name = "Matching", required = false)
	public OrderMatching matching = new OrderMatching();

	/**
	 * True when the matching has an error title and text to show when nothing matched.
	 */
	public boolean hasErrorInfo() {
		return matching != null && matching.hasErrorTitleAndText();
	}
}
