package de.obvitix.mobile.android.spedionapp.model.route;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One stop a route is to be calculated through, in degrees (WGS84).
 */
@Root(name = "Waypoint", strict = false)
public class Waypoint {

	@Attribute(name = "Latitude")
	public double latitude;

	@Attribute(name = "Longitude")
	public double longitude;

	public Waypoint() {
	}

	public Waypoint(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
