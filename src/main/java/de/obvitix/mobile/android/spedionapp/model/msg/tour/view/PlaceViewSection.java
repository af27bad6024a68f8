package de.obvitix.mobile.android.spedionapp.model.msg.tour.view;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A titled section of the place view with its own entries.
 */
@Root(name = "PlaceViewSection", strict = false)
public class PlaceViewSection {

	@Attribute(required = false)
	public String name;

	@Attribute(required = false)
	public String title;

	@ElementList(name = "EntrysToShow", required = false)
	public List<ViewDefinitionEntry> entrysToShow;
}
