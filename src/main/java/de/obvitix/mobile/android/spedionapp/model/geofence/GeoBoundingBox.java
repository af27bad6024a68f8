package de.obvitix.mobile.android.spedionapp.model.geofence;

/**
 * The smallest latitude/longitude rectangle around a geofence, for a quick rejection test.
 */
public class GeoBoundingBox {

	public double minLat;
	public double maxLat;
	public double minLng;
	public double maxLng;
}
