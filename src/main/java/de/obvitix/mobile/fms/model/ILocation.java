package de.obvitix.mobile.fms.model;

import java.util.Date;

/**
 * A position fix: WGS84 coordinates in degrees, altitude in metres, speed in m/s, accuracy in
 * metres and the time of the fix.
 */
public interface ILocation {

	public double getLatitude();

	public double getLongitude();

	public double getAltitude();

	public double getSpeed();

	public float getAccuracy();

	public Date getTime();
}
