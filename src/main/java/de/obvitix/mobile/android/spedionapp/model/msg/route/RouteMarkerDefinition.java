package de.obvitix.mobile.android.spedionapp.model.msg.route;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Content of the info window of a place marker on the tour route map, from the preference
 * TOUR_ON_MAP_MARKER_INFO_WINDOW_CONTENT_CONFIGURATION. Title and body are formats with XML
 * attribute names of the place, filled by XmlValueBaseFormater; null shows nothing.
 */
@Root(name = "RouteMarkerDefinition", strict = false)
public class RouteMarkerDefinition {

	@Element(name = "Title", required = false)
	public String title;

	@Element(name = "Body", required = false)
	public String body;
}
