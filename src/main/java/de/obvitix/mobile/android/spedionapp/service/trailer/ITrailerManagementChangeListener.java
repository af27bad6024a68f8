package de.obvitix.mobile.android.spedionapp.service.trailer;

import de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerManagementProcessBundle;

/**
 * Told when a trailer or load carrier was attached or detached.
 */
public interface ITrailerManagementChangeListener {

	void onTrailerManagementProcessBundle(TrailerManagementProcessBundle trailerManagementProcessBundle);
}
