/*
 * Rejects a trailer whose name is already attached to the vehicle. It uses the resolved vehicle's
 * name when one exists and otherwise the entered PIN, checks it against the vehicle management
 * data loaded from preferences, and on a match throws a LoginException tagged
 * TRAILER_ALREADY_ATTACHED.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginFailureReason;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.AbstractLoginTask;

public class CheckNameAlreadyUsedTask extends AbstractLoginTask {

	@Override
	public void doTask(LoginData loginData, ContextWrapper contextWrapper,
			IProgressUpdater progressUpdater) throws LoginException {
		String name = loginData.enteredVehiclePin;
		Vehicle resolvedVehicle = loginData.resolvedVehicle;
		if(resolvedVehicle !=null)
		{
			// A resolved vehicle's name takes precedence over the typed text, so the outcome
			// depends on whether a resolving task filled resolvedVehicle before this one ran.
			name = resolvedVehicle.getName();
		}
		VehicleManagementData managementData = VehicleManagementData.loadFromPreference(contextWrapper);
		if(managementData.isNameOrNumberplateAlreadyAttached(name, false))
		{
			throw new LoginException(contextWrapper.getString(R.string.trailer_management_text_name_already_used),LoginFailureReason.TRAILER_ALREADY_ATTACHED); 
			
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
