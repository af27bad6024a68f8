package de.obvitix.mobile.android.spedionapp.model.base;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * A WGS84 coordinate of an Address. 0.0 in both values means no position.
 */
@Root(strict = false)
public class Position implements Serializable {

	private static final long serialVersionUID = -1942630618345227730L;

	@Element(name = "Latitude", required = false)
	public double latitude;

	@Element(name = "Longitude", required = false)
	public double longitude;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
