/*
 * Logs the user out when the current tour is finished, but only if the last login was a
 * single-tour login. start registers this worker as the delete listener on TOUR storage, and stop
 * and dispose remove it again. Storage lookup failures are logged and otherwise ignored. process
 * ignores its arguments: it performs a logout with reason SINGLE_TOUR_FINISHED and then sends an
 * automatic-logout bundle to the service callbacks as INFO data.
 */
package de.obvitix.mobile.android.spedionapp.service.login;

import de.obvitix.mobile.android.spedionapp.model.bundle.process.AutomaticLogoutProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.login.LogOutReason;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataSource;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.DataStorageManager;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.listeners.IOnDeleteListener;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.ui.util.LogOutHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.io.IOException;

public class SingleTourLogoutServiceWorker implements IServiceWorker, IOnDeleteListener {

	private final DataProcessingService dataProcessingService;

	public SingleTourLogoutServiceWorker(final DataProcessingService dataProcessingService) {
		this.dataProcessingService = dataProcessingService;
	}

	@Override
	public void dispose() {
		try {
			// Unregisters exactly as stop does; an IOException from the storage lookup is only
			// logged.
			DataStorageManager.getInstance().getStorage(DataType.TOUR).removeOnDeleteListener(this);
		} catch (final IOException exp) {
			LogEx.e(exp);
		}
	}

	@Override
	public boolean isEnabled() {
		// Reads the flag that records whether the last login used single-tour login.
		return PrefsHelper.loadBooleanPref(ExtendedObvitixApplication.getAppContext(), "WAS_LAST_LOGIN_WITH_SINGLE_TOUR_LOGIN");
	}

	@Override
	public void process(final IMessage data, final DataSource dataSource, final DataType datatype) {
		LogEx.d("Logging out because Tour is finished");
		// The same service is passed for both of logout's service parameters.
		LogOutHelper.logout(dataProcessingService, dataProcessingService, LogOutReason.SINGLE_TOUR_FINISHED);
		// Runs after the logout so callbacks learn the reason. The bundle is typed INFO, not TOUR.
		dataProcessingService.sendProcessToCallbacks(new AutomaticLogoutProcessBundle(LogOutReason.SINGLE_TOUR_FINISHED).buildBundle(),
				DataType.INFO);
	}

	@Override
	public void start() {
		LogEx.v("SingleTourServiceWorker start");
		try {
			// If the storage lookup throws, the worker stays unregistered and will not react to
			// tour deletions.
			DataStorageManager.getInstance().getStorage(DataType.TOUR).setOnDeleteListener(this);
		} catch (final IOException exp) {
			LogEx.e(exp);
		}
	}

	@Override
	public void stop() {
		try {
			DataStorageManager.getInstance().getStorage(DataType.TOUR).removeOnDeleteListener(this);
		} catch (final IOException exp) {
			LogEx.e(exp);
		}
	}

}
