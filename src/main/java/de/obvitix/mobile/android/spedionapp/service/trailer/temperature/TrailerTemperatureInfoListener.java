package de.obvitix.mobile.android.spedionapp.service.trailer.temperature;

import de.obvitix.mobile.android.spedionapp.model.trailermanagement.temperature.TrailerTemperatureInfoResponse;

/**
 * Told by the TrailerTemperatureServiceWorker about new trailer temperatures or errors.
 */
public interface TrailerTemperatureInfoListener {

	void onTrailerTemperatureInfoUpdate(TrailerTemperatureInfoResponse trailerTemperatureInfoResponse);
}
