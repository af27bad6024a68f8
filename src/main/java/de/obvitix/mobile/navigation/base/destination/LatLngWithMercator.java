package de.obvitix.mobile.navigation.base.destination;

import de.obvitix.mobile.base.utils.converter.LatLng;

/**
 * A route point in radians that carries its Mercator y, so it is computed once per route.
 */
public class LatLngWithMercator extends LatLng {

	private static final long serialVersionUID = -3510829646213957462L;

	public final double mercatorLatitude;

	public LatLngWithMercator(double latitude, double longitude, double mercatorLatitude) {
		super(latitude, longitude);
		this.mercatorLatitude = mercatorLatitude;
	}
}
