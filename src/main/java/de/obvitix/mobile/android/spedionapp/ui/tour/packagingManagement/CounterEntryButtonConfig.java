package de.obvitix.mobile.android.spedionapp.ui.tour.packagingManagement;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Quick-selection buttons of the packaging screen: the positive button enters the counter amounts
 * of all imported entries, the negative one reverts them. A button without config is hidden.
 */
@Root(strict = false)
public class CounterEntryButtonConfig {

	@Attribute(required = false)
	public String quickSelectionTitle;

	@Element(name = "PositiveButton", required = false)
	public CounterEntrySingleButtonConfig positiveButtonConfig;

	@Element(name = "NegativeButton", required = false)
	public CounterEntrySingleButtonConfig negativeButtonConfig;
}
