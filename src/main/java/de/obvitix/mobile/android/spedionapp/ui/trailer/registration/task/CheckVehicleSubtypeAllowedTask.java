/*
 * Verifies that the object's subcategory is one the receiving vehicle or trailer accepts, and
 * throws a LoginException tagged TRAILER_TYPE_NOT_ALLOWED otherwise. It takes the subcategory from
 * the resolved vehicle or from loginData. It then looks up the receiver's definition in the
 * trailer management definitions using the stored vehicle type, or for load carriers the chosen
 * carrier's type. It asks that definition whether the subcategory is allowed.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.IHaveAllowedLoadCarriers;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementDefinitions;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.TrailerManagementVehicle;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginFailureReason;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.AbstractLoginTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.IisTypeable;
import de.obvitix.mobile.android.spedionapp.ui.trailer.TrailerManagementDefinitionsPrefLoader;

public class CheckVehicleSubtypeAllowedTask extends AbstractLoginTask {

	@Override
	public void doTask(LoginData loginData, ContextWrapper contextWrapper,
			IProgressUpdater progressUpdater) throws LoginException {
		String subCategoryOfObject = loginData.subCategoryOfObject;
		Vehicle resolvedVehicle = loginData.resolvedVehicle;
		if(resolvedVehicle !=null)
		{
			subCategoryOfObject = resolvedVehicle.getSubCategory();
		}
		if(subCategoryOfObject == null)
		{
			throw new LoginException("Keine SubCategory spezifiziert");
		}
		
		VehicleManagementData vehicleManagementData = VehicleManagementData.loadFromPreference(contextWrapper);
		TrailerManagementDefinitions trailerManagementDefinitions = TrailerManagementDefinitionsPrefLoader.getTrailerManagementDefinitions(contextWrapper);
		
		if(loginData.loginType.equals(LoginData.LoginType.NewTrailer))
		{
			// A vehicle type with no definition is treated the same as a definition that disallows
			// the trailer, so a missing config entry blocks registration.
			TrailerManagementVehicle haveAllowedTrailers = trailerManagementDefinitions.getVehicle(vehicleManagementData.getType());
			if(haveAllowedTrailers==null || !haveAllowedTrailers.isTrailerAllowed(subCategoryOfObject))
			{
				throw new LoginException(contextWrapper.getString(R.string.trailer_registration_error_subtype_not_allowed),LoginFailureReason.TRAILER_TYPE_NOT_ALLOWED);
			}
		}
		else if(loginData.loginType.equals(LoginData.LoginType.NewLoadCarrier))
		{
			// The receiving object is the one the user chose, which may be the vehicle itself or
			// an attached trailer.
			IisTypeable loadCarrier = vehicleManagementData.getICanCarryLoadCarrier(loginData.chosenITrailerOrVehicle, contextWrapper);
			
			// The carrier's type is looked up first among vehicle definitions, and only if none
			// matches among trailer definitions; both kinds expose isLoadCarrierAllowed.
			IHaveAllowedLoadCarriers haveAllowedLoadCarriers = trailerManagementDefinitions.getVehicle(loadCarrier.getType());
			if(haveAllowedLoadCarriers==null)
			{
				haveAllowedLoadCarriers=trailerManagementDefinitions.getTrailer(loadCarrier.getType());
			}
			
			// If the type is found in neither definition list, the load carrier is rejected just
			// as if its subtype were disallowed.
			if(haveAllowedLoadCarriers==null || !haveAllowedLoadCarriers.isLoadCarrierAllowed(subCategoryOfObject))
			{
				throw new LoginException(contextWrapper.getString(R.string.load_carrier_registration_error_subtype_not_allowed),LoginFailureReason.TRAILER_TYPE_NOT_ALLOWED);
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
