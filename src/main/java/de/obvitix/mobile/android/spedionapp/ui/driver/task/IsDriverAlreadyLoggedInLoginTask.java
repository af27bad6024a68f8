/*
 * Stops a driver login when the entered PIN already belongs to the stored driver or to any stored
 * co-driver. doTask compares the PIN first with the driver in preferences, then with each
 * co-driver. It throws a LoginException whose message says which role matched, and when neither
 * matches it returns without changing anything.
 */
package de.obvitix.mobile.android.spedionapp.ui.driver.task;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.CoDrivers;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.AbstractLoginTask;

public class IsDriverAlreadyLoggedInLoginTask extends AbstractLoginTask
{
	
	@Override
	public String getShortDescription(ContextWrapper context)
	{
		return context.getString(R.string.driver_management_task_desc_is_driver_already_logged_in);
	}
	
	@Override
	public void cancel()
	{
	}
	
	@Override
	public void doTask(LoginData loginData, ContextWrapper context, IProgressUpdater progressUpdater) throws LoginException
	{
		// isAlreadyLoggedInAsDriver
		Driver oldDriver = Driver.loadFromPreference(context);
		// equals is called on the stored PIN, so a null entered PIN never matches.
		if (oldDriver.Pin.equals(loginData.enteredDriverPin))
		{
			throw new LoginException(context.getString(R.string.driver_management_error_is_already_loggin_as_driver));
		}
		
		// isAlreadyLoggedInAsCoDriver
		CoDrivers coDrivers = CoDrivers.loadFromPreference(context);
		// The first co-driver with the same PIN ends the check.
		for (Driver driverTmp : coDrivers.getAll())
		{
			if (driverTmp.Pin.equals(loginData.enteredDriverPin))
			{
				throw new LoginException(context.getString(R.string.driver_management_error_is_already_loggin_as_co_driver));
			}
		}
	}
}
