package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DeleteAllProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DeleteWrongDriverBasedIncomingMessagesProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.GetTourListProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.ResetEcoFmsManagerProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.VehicleChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

/**
 * Login step that clears local tours, commands and, when needed, text messages, then requests a
 * fresh tour list. Bundles are only queued here; the wait at the end of doTask blocks until the
 * service has taken all of them.
 */
public class UpdateToursAndMsgsLoginTask extends AbstractLoginTask {

	IDataServiceProviderAccessor dataServiceProviderAccessor;

	public UpdateToursAndMsgsLoginTask(IDataServiceProviderAccessor dsProviderAccessor) {
		dataServiceProviderAccessor = dsProviderAccessor;
	}

	/**
	 * A missing last vehicle also counts as a vehicle change.
	 */
	private boolean hasVehicleChange(Vehicle lastVehicle, Vehicle newVehicle) {

		boolean hasVehicleChange = false;

		if (lastVehicle == null || (newVehicle != null && lastVehicle.Id != newVehicle.Id)) {
			hasVehicleChange = true;
		}

		LogEx.v("Has Vehicle change = " + hasVehicleChange);

		return hasVehicleChange;
	}

	/**
	 * @see AbstractLoginTask#cancel()
	 * 
	 */
	@Override
	public void cancel() {
	}

	/**
	 * @see AbstractLoginTask#doTask(LoginData, ContextWrapper, IProgressUpdater)
	 * 
	 */
	@Override
	public void doTask(LoginData data, ContextWrapper dataProcessingCtxWrapper, IProgressUpdater progressUpdater) {

		// delete open tours first
		dataServiceProviderAccessor.sendProcessBundle(new DeleteAllProcessBundle(DataType.TOUR).buildBundle());

		// delete driver based incoming messages
		LogEx.v("Delete driver msgs from different drivers");
		// Runs on every login, whether or not the vehicle changed.
		dataServiceProviderAccessor
				.sendProcessBundle(new DeleteWrongDriverBasedIncomingMessagesProcessBundle(DataType.INCOMINGTEXTMSG)
						.buildBundle());

		// check if vehicle change occurred
		// and delete incoming and outgoing messages if needed

		// if there was a vehicle-change, don't execute this 2x!
		boolean doNotDoTheCheckAtTheSameTime = false;

		// if vehicle change is detected, delete messages always
		Vehicle lastVehicle = Vehicle.loadLastVehicleFromPreference(dataProcessingCtxWrapper);
		// With no stored last vehicle this is always true, so a first login also clears both
		// message types and sends a vehicle change.
		if (hasVehicleChange(lastVehicle, data.resolvedVehicle)) {
			// if there was a vehicle-change, don't execute this 2x!
			doNotDoTheCheckAtTheSameTime = true;

			LogEx.v("Vehicle Change - Delete incoming msgs");
			dataServiceProviderAccessor
					.sendProcessBundle(new DeleteAllProcessBundle(DataType.INCOMINGTEXTMSG).buildBundle());
			LogEx.v("Vehicle Change - Delete outgoing msgs");
			dataServiceProviderAccessor
					.sendProcessBundle(new DeleteAllProcessBundle(DataType.OUTGOINGTEXTMSG).buildBundle());

			// notify the service about the vehicle change
			dataServiceProviderAccessor.sendProcessBundle(new VehicleChangeProcessBundle().buildBundle());
		}

		// Both message types were already cleared above, so the two prefs only apply when the
		// vehicle stayed the same.
		if (!doNotDoTheCheckAtTheSameTime) {
			if (PrefsHelper
					.loadBooleanPref(dataProcessingCtxWrapper, "TEXTMESSAGE_CLEAR_INCOMING_MSGS_AT_LOGIN")) {
				LogEx.v("Delete incoming msgs");
				dataServiceProviderAccessor
						.sendProcessBundle(new DeleteAllProcessBundle(DataType.INCOMINGTEXTMSG).buildBundle());
			}

			if (PrefsHelper
					.loadBooleanPref(dataProcessingCtxWrapper, "TEXTMESSAGE_CLEAR_OUTGOING_MSGS_AT_LOGIN")) {
				LogEx.v("Delete outgoing msgs");
				dataServiceProviderAccessor
						.sendProcessBundle(new DeleteAllProcessBundle(DataType.OUTGOINGTEXTMSG).buildBundle());
			}
		}

		// delete all commands
		dataServiceProviderAccessor.sendProcessBundle(new DeleteAllProcessBundle(DataType.COMMAND).buildBundle());

		// reset the flag for loading open text and tour messages
		// before the GetTourListProcessBundle is sent
		PrefsHelper.savePref(
				DataProcessingService.getDataprocessingContextWrapper(),
				"IS_LOADING_OF_OPEN_TEXT_AND_TOUR_MSG_AFTER_LOGIN_DONE",
				"false");

		// get new tours
		dataServiceProviderAccessor.sendProcessBundle(new GetTourListProcessBundle().buildBundle());
		LogFileWriter.writeLog("Send GetTourListProcessBundle in LoginTask", "GetOpenTextAndTourMsgsLog.txt");

		// send message, so that the service resets its fms-manager-factory
		dataServiceProviderAccessor.sendProcessBundle(new ResetEcoFmsManagerProcessBundle().buildBundle());

		// wait until all actions are processed
		waitUntilAllMessagesSendToService(dataServiceProviderAccessor);
	}

	/**
	 * @see AbstractLoginTask#getShortDescription(ContextWrapper)
	 * 
	 */
	@Override
	public String getShortDescription(ContextWrapper ctxWrapper) {
		return ctxWrapper.getString(R.string.lbl_login_task_update_tours_and_msgs);
	}

}
