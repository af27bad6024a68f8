/*
 * Switches the active driver to the one whose PIN was entered, as one step of the login task
 * chain. doTask asks the server to set the driver by PIN, trying each configured webservice in
 * turn. It then stores the new driver in preferences and moves the previous driver into the
 * co-driver list, keeping that previous driver in loginData. If every attempt fails, the last
 * error goes to the base class handler, and a LoginException is thrown only when that handler
 * returns false.
 */
package de.obvitix.mobile.android.spedionapp.ui.driver.task;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.CoDrivers;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.AbstractLoginTask;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

public class DriverSwitchLoginTask extends AbstractLoginTask
{
	
	@Override
	public String getShortDescription(ContextWrapper context)
	{
		return context.getString(R.string.lbl_login_task_register_driver);
	}
	
	@Override
	public void cancel()
	{
	}
	
	@Override
	public void doTask(LoginData loginData, ContextWrapper context, IProgressUpdater progressUpdater) throws LoginException
	{
		RestfulSimpexClient client = RestfulSimpexClient.createClient(context);
		
		RestfulSimpexException exception = null;
		
		// Each pass is one attempt; a success returns from doTask, so only a
		// RestfulSimpexException moves on to the next index.
		for (int i = 0; i < client.NrOfWebservices(); i++)
		{
			// try the webservices one after another until one call succeeds

				try
				{
					// login driver
					String enteredDriverPin = loginData.enteredDriverPin;
					// With no PIN the server is not called and the stored drivers stay unchanged,
					// yet the task still returns as successful.
					if (enteredDriverPin != null)
					{
						Driver serverDriver = client.setDriver(enteredDriverPin);
						
						// remember old driver
						Driver oldDriver = Driver.loadFromPreference(context);
						
						// switch                        
						// A driver lost with a saved state is taken from the server's answer.
						if (loginData.resolvedDriver == null)
							loginData.resolvedDriver = serverDriver;
						Driver newDriver = loginData.resolvedDriver;
						
						loginData.coDriverManagementOldDriver = oldDriver;
						
						// swap driver and codriver
						newDriver.saveAsPreference(context);
						// Removing the new driver before adding the old one keeps the new driver
						// from being listed as a co-driver too.
						CoDrivers coDrivers = CoDrivers.loadFromPreference(context);
						coDrivers.remove(newDriver);
						coDrivers.add(oldDriver);
						coDrivers.saveAsPreference(context);
					}
					return;
				}
				catch (RestfulSimpexException e)
				{
					exception = e;
					// failed, try the next webservice
				}
		}
		
		// exception holds the error from the last webservice tried.
		if (!handleRestfulSimpexException(exception, context))
		{
			String message = MessageFormatWithQuoteEscaping.format(
					context.getString(R.string.lbl_login_error_text_driver),
					exception.getMessage());
			throw new LoginException(message);
		}
	}
}
