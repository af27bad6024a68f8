package de.obvitix.mobile.android.spedionapp.model.geofence;

import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * A coordinate in degrees (WGS84), for example a corner of a polygon geofence.
 */
@Root(name = "GeoPoint", strict = false)
public class GeoPoint {

	@Attribute(name = "Lat")
	public double Lat;

	@Attribute(name = "Lng")
	public double Lng;

	public GeoPoint() {
	}

	public GeoPoint(SerializableLocation location) {
		this.Lat = location.latitude;
		this.Lng = location.longitude;
	}

	/**
	 * @param latitudeE6  latitude in microdegrees (degrees * 1E6)
	 * @param longitudeE6 longitude in microdegrees
	 */
	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.Lat = latitudeE6 / 1E6;
		this.Lng = longitudeE6 / 1E6;
	}
}
