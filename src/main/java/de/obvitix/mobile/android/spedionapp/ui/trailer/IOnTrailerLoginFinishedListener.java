package de.obvitix.mobile.android.spedionapp.ui.trailer;

import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.AbstractTrailerManagementWorker;

/**
 * Told how the registration of a trailer or load carrier ended.
 */
public interface IOnTrailerLoginFinishedListener {

	/**
	 * @param vehicle the resolved trailer or load carrier, may be null
	 * @param vehicleManagementData the attached objects after the registration
	 */
	void onLoginFinished(Vehicle vehicle, VehicleManagementData vehicleManagementData);

	void loginFailed(LoginException exception, AbstractTrailerManagementWorker worker);
}
