package de.obvitix.mobile.android.spedionapp.service.trailer.temperature;

import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The latest temperatures of the attached trailers; null while none are known.
 */
public class TrailerTemperatureInfoCache {

	private List<TrailerTemperatureInfo> trailerTemperatureInfo;

	/**
	 * In demo mode the cache starts with an empty list instead of no data.
	 */
	public TrailerTemperatureInfoCache(boolean demoMode) {
		if (demoMode) {
			trailerTemperatureInfo = new ArrayList<TrailerTemperatureInfo>();
		}
	}

	public synchronized List<TrailerTemperatureInfo> getTrailerTemperatureInfo() {
		return trailerTemperatureInfo;
	}

	public synchronized void updateTrailerTemperatureInfo(List<TrailerTemperatureInfo> trailerTemperatureInfo) {
		this.trailerTemperatureInfo = trailerTemperatureInfo;
	}

	public synchronized void reset() {
		trailerTemperatureInfo = null;
	}
}
