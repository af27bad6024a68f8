package de.obvitix.mobile.android.spedionapp.service.device.gps.filter;

import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;

/**
 * Decides which GPS positions the GpsPositionCache passes on. Every new position is first added as
 * a data point, then asked about.
 */
public interface IGpsFilterAlgorithm {

	void addPositionDataPoint(SerializableLocation position);

	boolean canPositionBeUsed(SerializableLocation position);
}
