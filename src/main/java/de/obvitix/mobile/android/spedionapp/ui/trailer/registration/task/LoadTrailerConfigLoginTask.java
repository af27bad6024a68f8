/*
 * Fetches the server-side settings for the resolved trailer and attaches them to
 * loginData.resolvedVehicle, using the base class's retrying REST helper. It needs resolvedVehicle
 * set by an earlier task, because that vehicle's Id selects which settings are requested.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.data.Settings;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.AbstractLoginTask;

public class LoadTrailerConfigLoginTask extends AbstractLoginTask {

	@Override
	public void doTask(LoginData loginData, ContextWrapper contextWrapper,
			IProgressUpdater progressUpdater) throws LoginException {

		makeRestfulSimpexRequestsWithRetries(loginData, contextWrapper, (LoginData loginDataParam,RestfulSimpexClient client)->
		{
			// resolvedVehicle is dereferenced without a check, so this task must follow a task
			// that set it.
			Settings trailerSettings = client.getTrailerSettings(loginDataParam.resolvedVehicle.Id);
			loginDataParam.resolvedVehicle.setSettings(trailerSettings);
		});
	}

	@Override
	public String getShortDescription(ContextWrapper contextWrapper)
	{
		return "Load trailer config";
	}

	@Override
	public void cancel() {
		
	}

}
