/*
 * Resolves the trailer or load carrier by the entered name through the REST client and stores it
 * in loginData.resolvedVehicle. It walks the client's webservices one by one and stops at the
 * first call that does not throw. If every call fails, the last exception goes to
 * handleRestfulSimpexException, and a formatted LoginException follows when that handler returns
 * false.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.AbstractLoginTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

public class GetVehicleLoginByNameTask extends AbstractLoginTask {

	@Override
	public void doTask(LoginData loginData, ContextWrapper contextWrapper,
			IProgressUpdater progressUpdater) throws LoginException {
		RestfulSimpexClient client = RestfulSimpexClient.createClient(contextWrapper);
		RestfulSimpexException exception = null;
		// Each iteration retries the same request; a success on webservice i returns at once, so
		// later services are tried only after failures.
		for(int i = 0; i<client.NrOfWebservices();i++)
		{
			try
			{
				// With an empty or null PIN no request is made and the method returns on the first
				// pass, leaving resolvedVehicle as it was.
				if(loginData.enteredVehiclePin!=null && !loginData.enteredVehiclePin.equals(""))
				{
					LogEx.v("Get Trailer for name:"+loginData.enteredVehiclePin);
					loginData.resolvedVehicle = client.getTrailerOrLoadCarierByName(loginData.enteredVehiclePin, loginData.useNumberplateAsTrailerIdentifier);
				}
				return;
			}
			catch(RestfulSimpexException ex)
			{
				// Only the most recent failure is kept; earlier exceptions are overwritten.
				exception = ex;
			}
		}
		
		// When the handler reports it did not deal with the failure, the exception's message is
		// inserted into the localized vehicle error text and the login fails.
		if(!handleRestfulSimpexException(exception,contextWrapper))
		{
			String message = MessageFormatWithQuoteEscaping.format(contextWrapper.getString(R.string.lbl_login_error_text_vehicle), exception.getMessage());
			throw new LoginException(message);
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
