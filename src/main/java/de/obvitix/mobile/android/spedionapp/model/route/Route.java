package de.obvitix.mobile.android.spedionapp.model.route;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A calculated route: its line as an encoded polyline, its length and driving time, and for a
 * whole route the part routes between the waypoints.
 */
@Root(name = "Route", strict = false)
public class Route {

	@Element(name = "EncodedPolyline", required = false)
	public String encodedPolyline;

	@Element(name = "DurationInSec", required = false)
	public long durationInSec;

	@Element(name = "DistanceInKm", required = false)
	public double distanceInKm;

	@ElementList(name = "SubSections", entry = "Route", required = false)
	public List<Route> subSections;
}
