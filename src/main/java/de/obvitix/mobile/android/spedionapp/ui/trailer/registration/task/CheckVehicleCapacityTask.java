/*
 * Checks whether the vehicle has room for the object being registered, and aborts the login with a
 * LoginException when it does not. The subcategory comes from the resolved vehicle if present,
 * else from loginData. The capacity rule is then chosen by login type: NewTrailer checks the whole
 * vehicle management data, while NewLoadCarrier checks only the carrier picked in
 * chosenITrailerOrVehicle.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementDefinitions;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginFailureReason;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.AbstractLoginTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementDefinitionHelper;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementDefinitionsPrefLoader;

public class CheckVehicleCapacityTask extends AbstractLoginTask {

	@Override
	public void doTask(LoginData loginData, ContextWrapper contextWrapper,
			IProgressUpdater progressUpdater) throws LoginException {
		String subCategoryOfObject = loginData.subCategoryOfObject;
		Vehicle resolvedVehicle = loginData.resolvedVehicle;
		if(resolvedVehicle !=null)
		{
			// The resolved vehicle's subcategory overrides the one carried in loginData; a null
			// result from either source ends the task below.
			subCategoryOfObject = resolvedVehicle.getSubCategory();
		}
		if(subCategoryOfObject == null)
		{
			throw new LoginException("Keine SubCategory spezifiziert");
		}
		
		VehicleManagementData vehicleManagementData = VehicleManagementData.loadFromPreference(contextWrapper);
		// The exact snapshot used for the check is stored on loginData, so later steps can work
		// with the same data that passed the check.
		loginData.vehicleManagementDataUsedForCapacityCheck = vehicleManagementData;
		// The loader is reset before reading, so the definitions used here are fetched through
		// getTrailerManagementDefinitions again and not left over from an earlier call.
		TrailerManagementDefinitionsPrefLoader.reset();
		TrailerManagementDefinitions trailerManagementDefinitions = TrailerManagementDefinitionsPrefLoader.getTrailerManagementDefinitions(contextWrapper);
		// Login types other than NewTrailer and NewLoadCarrier pass through without any capacity
		// check.
		if(loginData.loginType.equals(LoginData.LoginType.NewTrailer))
		{
			boolean allowedToAddTrailer =  TrailerManagementDefinitionHelper.isAllowedToAddTrailer(vehicleManagementData, subCategoryOfObject, trailerManagementDefinitions);
			if(!allowedToAddTrailer)
			{
				throw new LoginException(contextWrapper.getString(R.string.trailer_registration_error_no_capacity),LoginFailureReason.NOT_ENOUGH_TRAILER_CAPACITY);
			}
		}
		else if(loginData.loginType.equals(LoginData.LoginType.NewLoadCarrier))
		{
			// For load carriers, capacity is measured on the carrier resolved from
			// chosenITrailerOrVehicle rather than on the vehicle as a whole.
			boolean allowedToAddLoadCarrier =  TrailerManagementDefinitionHelper.isAllowedToAddLoadCarrier(vehicleManagementData.getICanCarryLoadCarrier(loginData.chosenITrailerOrVehicle,contextWrapper), subCategoryOfObject, trailerManagementDefinitions);
			if(!allowedToAddLoadCarrier)
			{
				throw new LoginException(contextWrapper.getString(R.string.load_carrier_registration_error_no_capacity));
			}
		}
	}

	@Override
	public String getShortDescription(ContextWrapper contextWrapper)
	{
		return contextWrapper.getString(R.string.lbl_login_task_register_trailer);
	}

	@Override
	public void cancel() {
		
	}
	

}
