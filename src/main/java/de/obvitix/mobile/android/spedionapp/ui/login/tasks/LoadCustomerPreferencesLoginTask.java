/*
 * Refreshes the customer-level settings during login: the customer is read from stored
 * preferences, and its settings are downloaded through the REST client and written to preference
 * storage. Around that write, the data processing service is disconnected and stopped, then
 * restarted and reconnected in a finally block. A failed attempt is retried up to
 * NrOfWebservices() times. Once the attempts run out, the last error goes to
 * handleRestfulSimpexException, and a LoginException is thrown when that returns false.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Customer;
import de.obvitix.mobile.android.spedionapp.model.data.Settings;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

/**
 * This task reads the customer preference data from the customer web service.
 */
public class LoadCustomerPreferencesLoginTask extends AbstractLoginTask {

	/**
	 * Used to disconnect from and reconnect to the data processing service around the settings
	 * write.
	 */
	private final IDataServiceProviderAccessor dataServiceProviderAccessor;

	public LoadCustomerPreferencesLoginTask(final IDataServiceProviderAccessor dataServiceProviderAccessor) {
		this.dataServiceProviderAccessor = dataServiceProviderAccessor;
	}

	@Override
	public void doTask(LoginData loginData, final ContextWrapper wrapper, IProgressUpdater progressUpdater) throws LoginException {

		final RestfulSimpexClient client = RestfulSimpexClient.createClient(wrapper);
		RestfulSimpexException error = null;
		// One attempt per count from NrOfWebservices(). A RestfulSimpexException is kept in error
		// and the next attempt starts, while any other exception leaves the method.
		for (int i = 0; i < client.NrOfWebservices(); i++) {

			try {
				Customer customer = Customer.loadFromPreference(wrapper);

				LogEx.v("Login Settings wurden aktualisiert.");

				// The data processing service is disconnected and stopped before the new settings
				// are written, and started and reconnected once the attempt has ended.
				Intent serviceStartIntent = new Intent(wrapper, DataProcessingService.class);
				serviceStartIntent.setAction(IDataProcessingService.class.getName());
				dataServiceProviderAccessor.disconnect();
				LogEx.v("Service wird gestoppt");
				wrapper.stopService(serviceStartIntent);

				try {
					Settings settings = client.getCustomerSettings(customer.Id);
					LogEx.v("Login Prefs Download finished");
					settings.writeSettingsToPrefsStorage(wrapper);

					LogEx.v("Login Settings wurden aktualisiert.");
				} finally {
					// Runs even when the download or the write throws, so a failed attempt does
					// not leave the service stopped; the next iteration stops it again before
					// retrying.
					wrapper.startService(serviceStartIntent);
					dataServiceProviderAccessor.connect();
				}

				// Success returns straight away, skipping the error handling after the loop.
				return;
			} catch (RestfulSimpexException e) {
				error = e;
			}
		}

		if (!handleRestfulSimpexException(error, wrapper)) {
			String errorString = MessageFormatWithQuoteEscaping.format(wrapper.getString(R.string.lbl_load_preferences_error), 
			        error.getMessage());
			throw new LoginException(errorString);
		}

	}

	@Override
	public String getShortDescription(ContextWrapper wrapper) {
		return wrapper.getString(R.string.lbl_login_task_load_customer_perferences);
	}

	@Override
	public void cancel() {

	}

}
