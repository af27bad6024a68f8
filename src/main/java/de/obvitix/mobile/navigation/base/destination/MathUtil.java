package de.obvitix.mobile.navigation.base.destination;

/**
 * Spherical helpers; angles in radians.
 */
public class MathUtil {

	/**
	 * Mean earth radius in metres.
	 */
	public static final double EARTH_RADIUS = 6371009;

	/**
	 * Mercator y of a latitude.
	 */
	public static double mercator(double lat) {
		return Math.log(Math.tan(lat * 0.5 + Math.PI / 4));
	}

	/**
	 * Latitude of a Mercator y.
	 */
	public static double inverseMercator(double y) {
		return 2 * Math.atan(Math.exp(y)) - Math.PI / 2;
	}

	/**
	 * Wraps a longitude difference into [-PI, PI).
	 */
	public static double wrap(double lng) {
		return lng - Math.floor((lng + Math.PI) / (2 * Math.PI)) * 2 * Math.PI;
	}

	/**
	 * Great circle distance between two points as an angle (haversine formula).
	 */
	public static double distanceRadians(double lat1, double lng1, double lat2, double lng2) {
		final double sinLat = Math.sin((lat2 - lat1) / 2);
		final double sinLng = Math.sin((lng2 - lng1) / 2);
		final double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng;
		return 2 * Math.asin(Math.sqrt(Math.min(1, h)));
	}
}
