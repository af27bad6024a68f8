/*
 * Pass-through filter that GpsFilterAlgorithmFactory returns when no GpsFilterConfig can be read;
 * it stores no data points, so adding one has no effect and every position is accepted.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps.filter;

import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;

import org.simpleframework.xml.Root;

/**
 * Lets every position through.
 */
@Root(name = "NoGpsFilterAlgorithm")
public class NoGpsFilterAlgorithm implements IGpsFilterAlgorithm {

	public NoGpsFilterAlgorithm() {
	}

	@Override
	public void addPositionDataPoint(SerializableLocation position) {
	}

	@Override
	public boolean canPositionBeUsed(SerializableLocation position) {
		return true;
	}
}
