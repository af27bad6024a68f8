/*
 * Resolves the trailer or load carrier from a scanned or entered identification tag and stores it
 * in loginData.resolvedVehicle for the later check tasks. The lookup runs inside the base class's
 * retrying REST helper and is delegated to TrailerByTagResolver.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.AbstractLoginTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.TrailerByTagResolver;

public class GetVehicleLoginByIdentificationTask extends AbstractLoginTask {

	@Override
	public void doTask(LoginData loginData, ContextWrapper contextWrapper,
			IProgressUpdater progressUpdater) throws LoginException {
		

		
		
		// The lambda receives loginData and a client from the retry helper; the client is not
		// used, because the tag resolver performs the lookup itself.
		makeRestfulSimpexRequestsWithRetries(loginData, contextWrapper, (LoginData loginDataParam,RestfulSimpexClient client)->
		{
			String trailerIdentification = loginDataParam.trailerIdentification;
			// A null or empty identification leaves resolvedVehicle untouched, so later tasks fall
			// back to the subcategory and PIN in loginData.
			if(trailerIdentification!=null && !trailerIdentification.equals(""))
			{
				TrailerByTagResolver resolver = TrailerByTagResolver.getInstance(contextWrapper);
				loginDataParam.resolvedVehicle = resolver.getTrailerOrLoadCarrierByTag(loginDataParam.trailerIdentification);
			}
		});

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
