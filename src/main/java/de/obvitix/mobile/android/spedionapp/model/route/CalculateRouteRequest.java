package de.obvitix.mobile.android.spedionapp.model.route;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Asks the web service for a truck route through the waypoints, in their order.
 */
@Root(name = "CalculateRouteRequest", strict = false)
public class CalculateRouteRequest {

	/**
	 * With subsections the answer also holds one part route per leg between two waypoints.
	 */
	@Attribute(name = "WithSubSections")
	public boolean withSubSections;

	@ElementList(name = "Waypoints", entry = "Waypoint", required = false)
	private List<Waypoint> waypoints = new ArrayList<Waypoint>();

	public CalculateRouteRequest() {
	}

	public CalculateRouteRequest(boolean withSubSections) {
		this.withSubSections = withSubSections;
	}

	public List<Waypoint> getWaypoints() {
		return waypoints;
	}
}
