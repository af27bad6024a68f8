package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;

import java.io.Serializable;

/**
 * The GPS state the service reports in a GpsPositionGetBundle. location is null while no position
 * is known.
 */
public class GpsInfo implements Serializable {

	private static final long serialVersionUID = -2719548123004817391L;

	public SerializableLocation location;
	public int nrOfSatellites;
	public boolean enabled;
	public boolean gpsHasFix;
	/**
	 * Milliseconds between two position updates.
	 */
	public long updateIntervall;
}
