package de.obvitix.mobile.navigation.base.destination;

import de.obvitix.mobile.base.utils.converter.LatLng;

import java.util.List;

/**
 * Point on route checks; points in radians.
 */
public class PolyUtil {

	/**
	 * Tells whether the point lies within toleranceInMeter of the path. Each segment is taken as a
	 * straight line in the Mercator projection, using the precomputed Mercator y of its points.
	 *
	 * @param closed   whether the last point connects back to the first
	 * @param geodesic segments along great circles are not supported; the segments are always
	 *                 Mercator lines
	 */
	public static boolean isLocationOnEdgeOrPathPreMerc(LatLng point, List<LatLngWithMercator> path, boolean closed, boolean geodesic, double toleranceInMeter) {
		if (path == null || path.isEmpty()) {
			return false;
		}
		final double tolerance = toleranceInMeter / MathUtil.EARTH_RADIUS;
		LatLngWithMercator previous = path.get(closed ? path.size() - 1 : 0);
		for (LatLngWithMercator current : path) {
			if (isOnSegment(point, previous, current, tolerance)) {
				return true;
			}
			previous = current;
		}
		return false;
	}

	private static boolean isOnSegment(LatLng point, LatLngWithMercator start, LatLngWithMercator end, double tolerance) {
		if (MathUtil.distanceRadians(point.latitude, point.longitude, start.latitude, start.longitude) <= tolerance
				|| MathUtil.distanceRadians(point.latitude, point.longitude, end.latitude, end.longitude) <= tolerance) {
			return true;
		}
		// Mercator plane with the point at x = 0
		final double x1 = MathUtil.wrap(start.longitude - point.longitude);
		final double x2 = MathUtil.wrap(end.longitude - point.longitude);
		final double y1 = start.mercatorLatitude;
		final double y2 = end.mercatorLatitude;
		final double y3 = MathUtil.mercator(point.latitude);
		final double dx = x2 - x1;
		final double dy = y2 - y1;
		final double lengthSquare = dx * dx + dy * dy;
		if (lengthSquare == 0) {
			return false;
		}
		final double t = ((0 - x1) * dx + (y3 - y1) * dy) / lengthSquare;
		if (t <= 0 || t >= 1) {
			return false;
		}
		final double closestLatitude = MathUtil.inverseMercator(y1 + t * dy);
		final double closestLongitude = point.longitude + x1 + t * dx;
		return MathUtil.distanceRadians(point.latitude, point.longitude, closestLatitude, closestLongitude) <= tolerance;
	}
}
