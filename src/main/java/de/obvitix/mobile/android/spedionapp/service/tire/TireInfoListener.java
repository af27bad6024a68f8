package de.obvitix.mobile.android.spedionapp.service.tire;

import de.obvitix.mobile.android.spedionapp.model.tire.TireInfoForProcessing;

/**
 * Told by the TireServiceWorker about every new tire info.
 */
public interface TireInfoListener {

	void onTireInfoUpdate(TireInfoForProcessing tireInfo);
}
