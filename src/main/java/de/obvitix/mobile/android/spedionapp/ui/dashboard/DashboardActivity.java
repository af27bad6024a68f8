/*
 * Shows the main dashboard after login and keeps it current from a data service. It builds a
 * row-based grid of module, favorite and logout buttons from preferences, fills the driver,
 * vehicle and trailer labels on a background task, and runs an info bar with the current action,
 * speed and odometer. Answers to get requests arrive through getBundleVistor, and pushed changes
 * such as log-off commands, co-driver or trailer changes and a wrong device clock arrive through
 * processBundleVistor. A main-thread Handler drives a one-second info bar loop between onResume
 * and onPause, a retrying finish runnable and a repeating screen-lock check. Close and log-off
 * requests come in as intent extras and are handled in onCreate before any UI is built.
 */
package de.obvitix.mobile.android.spedionapp.ui.dashboard;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.bundle.AbstractBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AbstractGetBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ActionGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AllGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.AttachmentDownloadUpdateGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.BatteryInfosGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.ConnectionStateBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.DtcoAnalysisResultGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.EcoFmsGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.IGetBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.MessageSummaryEntry;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.MessageSummaryGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.SimpleFmsGetBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundleVistor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.AddProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.CoDriverChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DeleteAllProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IProcessBundleVisitor;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.IncomingTextMessageBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.LogoutByClockWrongProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.ScreenBrightnessChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.TrailerManagementProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.CoDrivers;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Trailer;
import de.obvitix.mobile.android.spedionapp.model.data.UpdateDescription;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.data.VehicleManagementData;
import de.obvitix.mobile.android.spedionapp.model.login.LogOutReason;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.LogOutByOtherUserMaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.LogOutUserMaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.MaintenanceMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.maintenance.command.LogOutByOtherUserMaintenanceCommand;
import de.obvitix.mobile.android.spedionapp.model.ui.DashboardFavoriteStoragePerButtonId;
import de.obvitix.mobile.android.spedionapp.model.ui.ExtendedDashboardFavorites;
import de.obvitix.mobile.android.spedionapp.model.ui.IActionChooserControlActivity;
import de.obvitix.mobile.android.spedionapp.model.ui.IFavoriteModule;
import de.obvitix.mobile.android.spedionapp.service.device.battery.BatteryInfo;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerFactory;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FMSManagerType;
import de.obvitix.mobile.android.spedionapp.service.fms.data.SimpleFmsData;
import de.obvitix.mobile.android.spedionapp.ui.AbstractActionDataServiceClient;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooser;
import de.obvitix.mobile.android.spedionapp.ui.action.IOnActionsListener;
import de.obvitix.mobile.android.spedionapp.ui.driveAndRest.DriveAndRestStartActivity;
import de.obvitix.mobile.android.spedionapp.ui.eco.EcoActivity;
import de.obvitix.mobile.android.spedionapp.ui.info.ConnectionInfoActivity;
import de.obvitix.mobile.android.spedionapp.ui.login.DriverVehicleLoginActivity;
import de.obvitix.mobile.android.spedionapp.ui.textmessage.MessageActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.AppUpdateDialoge;
import de.obvitix.mobile.android.spedionapp.ui.tools.ExtendedDashboardActivity;
import de.obvitix.mobile.android.spedionapp.ui.tools.ExtendedDashboardModulsManager;
import de.obvitix.mobile.android.spedionapp.ui.tour.TourActivity;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.ui.util.LogOutHelper;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceEnvironmentHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.power.PowerManagerHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsPersistencer;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;
import de.obvitix.mobile.android.spedionapp.util.timeout.SameThreadTimeoutHelper;
import de.obvitix.mobile.android.spedionapp.util.ui.OnSingleChoiceDialogListener;
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.CustomAlertDialogBuilder;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.SingleChoiceDialog;
import de.obvitix.mobile.android.spedionapp.util.ui.dialog.ObvitixTextDialogFragment;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.MenuButtonValues;
import de.obvitix.mobile.android.spedionapp.util.ui.swipeView.MenuButtonValuesList;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateCheck;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateException;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.AbstractUpdateTask;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;
import de.obvitix.mobile.dtco.analysis.algorithm.filterDefinition.DtcoViewFilterDefinition;
import de.obvitix.mobile.dtco.analysis.data.activity.CardSlot;
import de.obvitix.mobile.dtco.analysis.data.result.IDtcoAnalysisResult;
import de.obvitix.mobile.fms.model.CachedPersistencer;
import de.obvitix.mobile.fms.model.IEcoClusterCalculator;
import de.obvitix.mobile.fms.model.IExtendedPersistencer;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Hauptdashboard.
 */
@SuppressLint("ResourceAsColor")
public class DashboardActivity extends AbstractActionDataServiceClient implements IOnActionsListener, ObvitixTextDialogFragment.DialogFragmentListener, IActionChooserControlActivity {

	/**
	 * Intent extra keys read by checkForCloseIntent and checkIfIntentStartsActionChooser; the
	 * LOGOFF_REASON extra carries a serialized LogOutReason that is passed on to
	 * LogOutHelper.logout.
	 */
	public static final String INTENT_EXTRA_CLOSE_DASHBOARD = "INTENT_EXTRA_CLOSE_DASHBOARD";
	public static final String INTENT_EXTRA_LOGOFF = "INTENT_EXTRA_LOGOFF";
	public static final String INTENT_EXTRA_LOGOFF_REASON = "INTENT_EXTRA_LOGOFF_REASON";
	public static final String INTENT_EXTRA_OPEN_ACTION_CHOOSER = "INTENT_EXTRA_OPEN_ACTION_CHOOSER";
	
	/**
	 * Event code compared with the current action's code in checkIfLoggedOffAutomatically; the
	 * comparison uses equals, so the boxed Integer is matched by value.
	 */
	private final static Integer LOG_OFF_EVENT_CODE = 1691;

	/**
	 * Data types this client reports through getDataTypes; the list is built once by an
	 * instance-initializer subclass of ArrayList and shared by every dashboard instance.
	 */
	private static final List<DataType> dataTypes = new ArrayList<DataType>() {
		{
			add(DataType.INFO);
			add(DataType.DTCO);
			add(DataType.COMMAND);
			add(DataType.TRAILER);
		}
	};

	/**
	 * Set by initFmsManager in onCreate and again on each onResume; while it is null,
	 * isFmsManagerEnabled returns false and initWidgets creates no eco or drive-and-rest info
	 * views.
	 */
	private FMSManagerType fmsManagerType;
	
	/**
	 * Info views filled by getBundleVistor; any of them stays null when initWidgets or
	 * initDemoMode did not inflate it, so every visitor checks for null before use.
	 */
	private IDriveAndRestTimesInfoPresenter driveAndRestInfoWidget;
	private IEcoInfoPresenter ecoInfoWidget;
	private DashboardWidgetConnectionState connectionStateWidget;
	private DashboardWidgetNumberInfo toursNumberInfo;
	private DashboardWidgetNumberInfo unreadTextMsgNumberInfo;
	/**
	 * Loaded on first use by getFavoriteModule and then reused for reading and saving the
	 * per-driver favorite of each button.
	 */
	private DashboardFavoriteStoragePerButtonId dashboardFavoriteStoragePerButtonId;
	private ExtendedDashboardModulsManager extendedDashboardModulsManager;
	/**
	 * Milliseconds (60 s) between screen-lock checks; screenLockTimeoutRunnable re-arms itself
	 * with the same interval.
	 */
	private static final int SCREEN_LOCK_TIMEOUT_INTERVALL = 60000;

	/**
	 * Last battery state from a BatteryInfosGetBundle, requested once in onDataServiceConnected;
	 * it stays null until that answer arrives, and the screen-lock check does nothing but log
	 * while it is null.
	 */
	private BatteryInfo batteryInfo = null;
	/**
	 * Eco cluster calculators received in EcoFmsGetBundle are given this cached persistencer,
	 * which sits in front of preference storage, before they reach the eco widget.
	 */
	private final IExtendedPersistencer ecoSettings = new CachedPersistencer(new PrefsPersistencer(this));

	/**
	 * Created without a Looper argument during construction on the main thread, so every runnable
	 * posted here runs on the UI thread and may touch views.
	 */
	private final Handler mHandler = new Handler();
	/**
	 * Count of widgets placed by addWidgetToGui; reset to 0 at the start of initWidgets and used
	 * to cap the row of widgets outside the small group.
	 */
	private int widgetCnt = 0;
	private final DashboardWidgetFavoriteModulesHelper favoriteModulesHelper = new DashboardWidgetFavoriteModulesHelper();
	/**
	 * Favorite configuration deserialized from preferences on first access; it stays null when the
	 * preference is empty or cannot be parsed.
	 */
	private ExtendedDashboardFavorites favouriteOptions;

	/**
	 * True when onCreate found a close request; updateCounters then sends only the COMMAND request
	 * and skips the DTCO, message summary and eco requests.
	 */
	private boolean isCloseRequested = false;
	/**
	 * With the counter starting at 0 and the check using <=, finishRunnable reposts itself up to
	 * 21 times at 250 ms, about 5.25 s, before finishing regardless of queued messages.
	 */
	private static final Integer MAX_RETRIES_AT_FINISH_RUNNABLE = 20;
	private int finishRunnableRetryCounter = 0;

    private SameThreadTimeoutHelper screenLockTimeout;

    public static final String TAG_DIALOG_AUTOMATIC_LOGOFF_COMMAND = "TAG_DIALOG_AUTOMATIC_LOGOFF_COMMAND";

	/**
	 * Defers finish while hasMsgInQueue reports pending messages, polling every 250 ms, and forces
	 * finish once the retry limit is passed so the dashboard cannot stay open indefinitely;
	 * onDestroy removes any pending run.
	 */
	private final Runnable finishRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (hasMsgInQueue() && finishRunnableRetryCounter <= MAX_RETRIES_AT_FINISH_RUNNABLE.intValue()) {
				LogOutHelper.writeLog("Dashboard - Finish activity not possible - Restart finishRunnable " + finishRunnableRetryCounter);
				finishRunnableRetryCounter++;
				mHandler.postDelayed(finishRunnable, 250);
			} else {
				LogOutHelper.writeLog("Dashboard - Finish activity by finishRunnable");
				finish();
			}
		}
	};

	/**
	 * Loads driver, vehicle, co-drivers and trailers from preferences off the UI thread and writes
	 * the labels in onPostExecute on the UI thread; the four values travel in an Object array in
	 * the fixed order driver, vehicle text, co-drivers, trailer text.
	 */
	private class DriverAndVehicleUpdateTask extends ThreadPoolAsyncTask<Integer, Integer, Object[]> {

		@Override
		protected Object[] doInBackground(final Integer... params) {
			LogEx.v("CoDriverLabel Background start");

			final Driver driver = Driver.loadFromPreference(DashboardActivity.this);
			Vehicle v = Vehicle.loadFromPreference(DashboardActivity.this);
			CoDrivers cDrivers = CoDrivers.loadFromPreference(DashboardActivity.this);

			final VehicleManagementData vehicleManagementData = VehicleManagementData.loadFromPreference(DashboardActivity.this);
			StringBuilder trailerText = new StringBuilder(64);
			LanguageTranslator lt = new LanguageTranslator(DashboardActivity.this);
			// Joins trailer descriptions with ", " only while another trailer follows, so two
			// trailers give "A, B" with no trailing separator and no trailers give an empty
			// string.
			Iterator<Trailer> iterator = vehicleManagementData.getTrailers().iterator();
			while (iterator.hasNext()) {
				Trailer t = iterator.next();
				trailerText.append(t.buildDescription(DashboardActivity.this, lt));
				if (iterator.hasNext()) {
					trailerText.append(", ");
				}
			}

			StringBuilder vehicleText = new StringBuilder(32);

			// The translated subcategory is prefixed only when trailers exist, so a vehicle alone
			// shows just its number plate; with no stored vehicle the text stays empty.
			if (v != null) {
				if (trailerText.length() > 0) {
					vehicleText.append(v.getTranslatedSubCategory(lt));
					vehicleText.append(" ");
				}
				vehicleText.append(v.getNumberPlate());
			}

			Object[] result = new Object[] { driver, vehicleText.toString(), cDrivers, trailerText.toString() };

			LogEx.v("CoDriverLabel Background end");
			return result;
		}

		@Override
		protected void onPostExecute(final Object[] result) {
			LogEx.v("CoDriverLabelResultLength = " + result.length);

			// Guards the positional casts below against an array of unexpected layout.
			if (result.length != 4) {
				return;
			}

			try {
				final Driver driver = (Driver) result[0];
				final String vehicleText = (String) result[1];
				final CoDrivers cDrivers = (CoDrivers) result[2];
				final String trailerText = (String) result[3];

				StringBuilder name = new StringBuilder(128);

				if (driver != null) {
					name.append(driver.getFullName());
				}

				// The co-driver count is appended only when the co-driver module is enabled; the
				// formatted label receives the count as its first argument.
				if (cDrivers != null && CoDrivers.isModulEnabled(DashboardActivity.this)) {
					name.append(MessageFormatWithQuoteEscaping.format(getString(R.string.dashboard_co_driver_label), cDrivers.count()));
				}

				String driverLabel = name.toString();

				LogEx.v("CoDriverLabel = " + driverLabel);

				findTextView(R.id.txt_driver_name).setText(driverLabel);

				// With trailers, landscape puts vehicle and trailers on one line joined by " | "
				// and hides the secondary line, while portrait shows the vehicle on the secondary
				// line and the trailers below; without trailers only the vehicle text is shown.
				if (trailerText != null && trailerText.length() != 0) {
					if (isLandscapeLayout()) {
						findViewById(R.id.txt_vehicle_name_secondary).setVisibility(View.GONE);
						findTextView(R.id.txt_vehicle_name_or_trailer).setText(vehicleText + " | " + trailerText);
					} else {
						findViewById(R.id.txt_vehicle_name_secondary).setVisibility(View.VISIBLE);
						findTextView(R.id.txt_vehicle_name_secondary).setText(vehicleText);
						findTextView(R.id.txt_vehicle_name_or_trailer).setText(trailerText);
					}
				} else {
					findViewById(R.id.txt_vehicle_name_secondary).setVisibility(View.GONE);
					findTextView(R.id.txt_vehicle_name_or_trailer).setText(vehicleText);
				}

			} catch (Exception e) {
				// Cast or view lookup failures are only logged, leaving the labels as they were.
				LogEx.e(e);
			}

		}

	}

	/**
	 * Releases the screen lock when the device runs on battery and keeps it while plugged in; it
	 * re-arms itself in every case, so the check repeats each minute until onDestroy stops the
	 * timeout.
	 */
	private final Runnable screenLockTimeoutRunnable = new Runnable() {
		
		@Override
		public void run() {
			if (batteryInfo != null) {
				if(batteryInfo.isPluggedToPowerSource) {
					LogEx.v("BatteryInfo = Strom");
				} else {
					LogEx.v("BatteryInfo = Battery");
					PowerManagerHelper.releaseScreenLock(DashboardActivity.this);
				}
			} else {
				LogEx.v("BatteryInfo = is null");
			}
			screenLockTimeout.stopLastAndSetNewTimeout(SCREEN_LOCK_TIMEOUT_INTERVALL, screenLockTimeoutRunnable);
		}
	};

	/**
	 * Reacts to pushed process bundles, each visit handling one kind of change reported by the
	 * data service.
	 */
	private final IProcessBundleVisitor processBundleVistor = new AbstractProcessBundleVistor() {

		// With VEHICLE_CHANGE_ONLY_BY_ADMINISTRATOR set, a fixed administrator text is returned
		// and the driver text is not used.
		private String getAutomaticLogoffMessage(final String driverText) {
			if (PrefsHelper.loadBooleanPref(DashboardActivity.this, "VEHICLE_CHANGE_ONLY_BY_ADMINISTRATOR")) {
				return getString(R.string.automatic_logoff_msg_vehicle_change_by_administrator);
			} else {
				return MessageFormatWithQuoteEscaping.format(getString(R.string.automatic_logoff_msg), driverText);
			}
		}

		// Saves SIGNEDIN as false before the dialog appears, so the sign-out is already recorded
		// while the driver has not confirmed; OK then deletes stored commands, logs out with
		// LOGIN_ON_OTHER_DEVICE and finishes.
		private void processLogOutByOtherUser(final LogOutByOtherUserMaintenanceMessage m) {
			String driverIdentifier = getString(R.string.automatic_logoff_other_driver);
			PrefsHelper.savePref(DashboardActivity.this, "SIGNEDIN", "false");

			final LogOutByOtherUserMaintenanceCommand command = (LogOutByOtherUserMaintenanceCommand) m.getSingleCommand();
			// Without a command or a new driver in it, the generic other-driver text is used in
			// the message.
			if (command != null && command.newDriver != null) {
				String driverName = command.newDriver.getFirstName() + " " + command.newDriver.getLastName();
				driverIdentifier = MessageFormatWithQuoteEscaping.format(getString(R.string.automatic_logoff_driver), driverName);
			}

			TextDialog.show(DashboardActivity.this, getString(R.string.automatic_logoff_title), getAutomaticLogoffMessage(driverIdentifier), getString(R.string.ok),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Sends a delete-all request for the COMMAND data type before logging out.
					AbstractBundle bundle = new DeleteAllProcessBundle(DataType.COMMAND);
					DashboardActivity.super.process(bundle.buildBundle());
					LogOutHelper.logout(DashboardActivity.this, DashboardActivity.this, LogOutReason.LOGIN_ON_OTHER_DEVICE);
					finish();
				}
			});
		}

		@Override
		public void visit(final AddProcessBundle b) {

			// Only COMMAND bundles are examined; a message that is neither log-off type is
			// ignored, and a failed cast to MaintenanceMessage is caught and logged.
			if (b.dataType == DataType.COMMAND) {
				try {
					MaintenanceMessage m = (MaintenanceMessage) b.getMsg();
					if (m instanceof LogOutByOtherUserMaintenanceMessage) {

						processLogOutByOtherUser((LogOutByOtherUserMaintenanceMessage) m);

					} else if (m instanceof LogOutUserMaintenanceMessage) {

						// The pending flag is persisted before the dialog is shown, so onResume
						// shows the dialog again until onDialogPositiveClick clears the flag.
						PrefsHelper.savePref(DashboardActivity.this, "LOG_OFF_VIA_SUPPORT_COMMAND_PENDING", "true");

						LogEx.i("LogOutUserMaintenanceMessage recevied");
						showLogOutDialogByMaintenanceMessage();
						LogEx.i("LogOutUserMaintenanceMessage finsihed");

					}
				} catch (Exception e) {
					LogEx.e("Exception:", e);
				}
			}

		}

		@Override
		public void visit(final ScreenBrightnessChangeProcessBundle screenBrightnessChangeProcessBundle) {
			DashboardActivity.super.updateScreenBrightness();
		}

		@Override
		public void visit(final IncomingTextMessageBundle incomingTextMessageBundle) {
		}

		@Override
		public void visit(final CoDriverChangeProcessBundle coDriverChangeProcessBundle) {
			LogEx.v("CoDriver Update!");
			initDriverAndVehicleText();
		}

		@Override
		public void visit(final LogoutByClockWrongProcessBundle logoutByClockWrongProcessBundle) {
			// Forced log-off alert: no cancel button, the given title kept regardless of
			// co-drivers, and the reason DEVICE_TIME_WRONG.
			showLogoutAlert(R.string.lbl_time_logout_title, R.string.lbl_time_logout_msg, R.string.ok, false, false, LogOutReason.DEVICE_TIME_WRONG);
		}

		@Override
		public void visit(final TrailerManagementProcessBundle trailerManagementProcessBundle) {
			// Trailer changes reuse the same label task, which rebuilds the trailer text from
			// preferences.
			initDriverAndVehicleText();
		}
	};
	/**
	 * Runs every second on the UI thread: shows the current action's name and elapsed time,
	 * requests FMS data when enabled and always requests the connection state, whose answers
	 * arrive through getBundleVistor. An early return does not repost, so the loop stops when
	 * action processing is disabled or an automatic log-off dialog was shown, until
	 * startUpdateTimerTask runs again.
	 */
	private final Runnable mInfobarUpdateTask = new Runnable() {

		@Override
		public void run() {
			if(!isActionProcessingEnabled()) {
				return;
			}

			if (actualAction != null) {
				if(checkIfLoggedOffAutomatically()) {
					return;
				}
				setUndefinedActionWarning();
				if (actualAction != null) {
					getInfoBarLine1TextView().setText(actualAction.name);
					// Second line shows the time elapsed since the action's timestamp, formatted
					// by DateUtilities.
					getInfoBarLine2TextView().setText(DateUtilities.getDurationFromNow2(actualAction.getTime()));
				} else {
					getInfoBarLine2TextView().setText("is null");
				}
			}

			if (isFmsManagerEnabled()) {
				SimpleFmsGetBundle b = new SimpleFmsGetBundle();
				// Requested only when an FMS manager other than NoneFmsManager is set.
				DashboardActivity.super.get(b.buildBundle());
			}

			ConnectionStateBundle csb = new ConnectionStateBundle();
			DashboardActivity.this.get(csb.buildBundle());

			// Reposting at the end makes the interval one second after each run finishes rather
			// than a fixed rate.
			mHandler.postDelayed(this, 1000);

		}

	};

	/**
	 * Receives answers to get requests and updates the widgets; widgets that initWidgets did not
	 * create are null and skipped.
	 */
	private final IGetBundleVisitor getBundleVistor = new AbstractGetBundleVistor() {

		// True when the current action's event code equals the form number configured for the
		// static DriverChange action.
		private boolean isActionDriverChange() {
			return actualAction != null
					&& actualAction.eventcode
					.intValue() == ActionDefinitionBuilder.getInstance(DashboardActivity.this).getStaticActionDefinitionFormNr(StaticActionDefinitionTypes.DriverChange);
		}

		@Override
		public void visit(final ConnectionStateBundle b) {
			if (connectionStateWidget != null) {
				connectionStateWidget.update(b);
			}
		}

		@Override
		public void visit(final AttachmentDownloadUpdateGetBundle downloadUpdateGetBundle) {
			LogEx.v("AttachmentDownloadUpdate received");
		}

		@Override
		public void visit(final MessageSummaryGetBundle b) {
			LogEx.v("Visit MessageSummaryGetBundle");
			try {
				AbstractMap<DataType, MessageSummaryEntry> summary = b.getSummary();

				if (unreadTextMsgNumberInfo != null) {
					// Both counters read the same summary field, taken from the INCOMINGTEXTMSG
					// entry for messages and the TOUR entry for tours.
					unreadTextMsgNumberInfo.setNumber(summary.get(DataType.INCOMINGTEXTMSG).nrOfUnReadOrNotTransmittedMessagesOrNrOfTours);
				}
				if (toursNumberInfo != null) {
					toursNumberInfo.setNumber(summary.get(DataType.TOUR).nrOfUnReadOrNotTransmittedMessagesOrNrOfTours);
				}

			} catch (ClassNotFoundException e) {
				LogEx.e("Exception:", e);
			} catch (IOException e) {
				LogEx.e("Exception:", e);
			}

		}

		@Override
		public void visit(final BatteryInfosGetBundle b) {
			try {
				// A failure while reading the infos only logs a warning and keeps the previous
				// battery state.
				batteryInfo = b.getInfos();
			} catch (final Exception e) {
				LogEx.w("", e);
			}
		}

		@Override
		public void visit(final EcoFmsGetBundle b) {
			try {
				IEcoClusterCalculator custer = b.getCuster();
				LogEx.v("ECO Fms Bundle recieved");
				if (custer != null) {
					// The calculator gets the cached persistencer before the widget reads it; a
					// null calculator is still passed on to the widget.
					custer.setPersistencer(ecoSettings);
				}

				if (ecoInfoWidget != null) {
					ecoInfoWidget.setEcoInfo(custer);
				}
			} catch (Exception e) {
				LogEx.e("Excpetion", e);
			}
		}

		@Override
		public void visit(final SimpleFmsGetBundle b) {
			try {
				if (b != null) {
					SimpleFmsData data = b.getData();

					if (data != null) {
						// Pattern "0" prints whole numbers, e.g. a speed of 87.6 shows as "88"
						// followed by the unit text.
						DecimalFormat decimalFormat = new DecimalFormat("0");
						getInfoBarSpeedTextView().setText(decimalFormat.format(data.getVehicleSpeed()) + " " + getString(R.string.kilometer_per_hour));
						getInfoBarOdometerTextView().setText(decimalFormat.format(data.getTotalDistance()) + " " + getString(R.string.kilometer));

						// Colour reflects the age of the parsed data: up to 5 s is white, over 5 s
						// up to 60 s is dark orange, older than 60 s or without a parse time is
						// red; e.g. data parsed 12 s ago gives dark orange.
						if (data.getTimeParsing() != null && (DateUtilities.getActDateTime().getTime() - data.getTimeParsing().getTime()) <= 60000) {
							if ((DateUtilities.getActDateTime().getTime() - data.getTimeParsing().getTime()) > 5000) {
								setInfoBarFmsTextColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.darkOrange));
							} else {
								setInfoBarFmsTextColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.white));
							}
						} else {
							setInfoBarFmsTextColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.red));
						}
						// Returning here means the blanking below only runs for a null bundle or
						// null data.
						return;
					}
				}
				// We have no simple fms data to display ...

				getInfoBarSpeedTextView().setText("");
				// Without a real FMS manager, setInfoBarFmsTextColor also clears the odometer that
				// was just written above.
				getInfoBarOdometerTextView().setText("");

			} catch (Exception e) {
				LogEx.e("Exception:", e);
			}

		}

		@Override
		public void visit(final ActionGetBundle b) {
			// The driver-change check runs after processActionGetBundle, so it evaluates
			// actualAction after the base class has handled this bundle.
			processActionGetBundle(b);
			if (isActionDriverChange()) {
				initDriverAndVehicleText();
			}

		}

		/**
		 * Only results for the driver card slot are shown.
		 */
		@Override
		public void visit(final DtcoAnalysisResultGetBundle dtcoAnalysisResultGetBundle) {
			try {

				IDtcoAnalysisResult result = dtcoAnalysisResultGetBundle.getResult();

				if (result != null && result.getCardSlot() == CardSlot.Driver) {
					if (driveAndRestInfoWidget != null) {
						driveAndRestInfoWidget.setDriveAndRestTimes(result);
					}
				}
			} catch (Exception e) {
				LogEx.e("Exception", e);
			}
		}

	};

	/**
	 * Dialog id answered in onCreateDialog with the firmware warning text when ActionChooser has
	 * no dialog for it.
	 */
	static final private int DEVICE_FIRMWARE_UPDATE_ALERT = 0;

	/**
	 * Handles log off and close requests passed in the intent.
	 * 
	 * @return true, if the dashboard is closed
	 */
	private boolean checkForCloseIntent() {
		if ((getIntent() != null)) {

			// Log-off and close are independent flags: with both set, logout runs first and the
			// dashboard then closes.
			if (getIntent().getBooleanExtra(INTENT_EXTRA_LOGOFF, false)) {

				LogOutReason logOutReason = (LogOutReason) getIntent().getSerializableExtra(INTENT_EXTRA_LOGOFF_REASON);

				LogOutHelper.writeLog("Dashboard - Logoff via Intent ");
				LogOutHelper.logout(this, this, logOutReason);
			}

			if (getIntent().getBooleanExtra(INTENT_EXTRA_CLOSE_DASHBOARD, false)) {

				LogOutHelper.writeLog("Dashboard - Close dashboard via Intent");
				// The login activity is started before finishing; while messages are still queued,
				// finishRunnable defers finish in 250 ms steps.
				startActivity(DriverVehicleLoginActivity.class);
				if (!hasMsgInQueue()) {
					LogOutHelper.writeLog("Dashboard - Finish activity");
					finish();
				} else {
					LogOutHelper.writeLog("Dashboard - Finish activity not possible - Start finishRunnable");
					mHandler.postDelayed(finishRunnable, 250);
				}

				// Returning true makes onCreate skip FMS setup, widgets, update checks and startup
				// actions.
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks if an automatically driver reset was done.
	 *
	 * Returns true, if the dialog was shown. Returns false, if automatic logoff
	 * did not occur.
	 */
	private boolean checkIfLoggedOffAutomatically() {
		// First case: the current action carries the log-off event code with any reason other than
		// USER_INTERFACE; SIGNEDIN is corrected to false if it was still set.
		if (actualAction != null && actualAction.eventcode.equals(LOG_OFF_EVENT_CODE) && actualAction.getLogOutReason() != LogOutReason.USER_INTERFACE) {
			showDialog(MAX_WORKTIME_REACHED_DIALOG_ID);
			LogEx.e("Automatic Logoff - Action Form = " + LOG_OFF_EVENT_CODE);

			if (PrefsHelper.loadBooleanPref(this, "SIGNEDIN")) {
				PrefsHelper.savePref(this, "SIGNEDIN", "false");
				LogEx.e("Automatic Logoff - via Action Form but driver was still logged in");
			}

			return true;

		} else if (!PrefsHelper.loadBooleanPref(this, "SIGNEDIN") && Driver.loadFromPreference(this) == null) {
			showDialog(USER_ALREADY_LOGGED_OFF);
			LogEx.e("Automatic Logoff - Signin=false;Driver=null");

			return true;
		}

		return false;
	}

	private void checkIfIntentStartsActionChooser() {
		if ((getIntent() != null)) {

			boolean actionStartIntent = getIntent().getBooleanExtra(INTENT_EXTRA_OPEN_ACTION_CHOOSER, false);
			// The extra is removed after reading, so the chooser opens only once for this intent
			// even if onCurrentActionLoaded runs again.
			getIntent().removeExtra(INTENT_EXTRA_OPEN_ACTION_CHOOSER);

			if (actionStartIntent) {
				// Passing null is fine because onInfobarClick does not read its view argument.
				onInfobarClick(null);
			}
		}
	}

	private void checkUpdates() {
		// Outside roaming the check always starts; while roaming only when UPDATE_APP_IN_ROAMING
		// is set, otherwise a line is written to the update log.
		if (isRoaming()) {
			if (isUpdateInRoamingAllowed()) {
				startCheckForUpdatesTask();
			} else {
				LogFileWriter.write("Don't check for updates, because device is in roaming area.", "/Logs/", "UpdateLog.txt");
			}
		} else {
			startCheckForUpdatesTask();
		}
	}
	
	/**
	 * Logs out first; in secure mode the login activity is started before the dashboard finishes.
	 */
	private void doLogoutAndFinish(LogOutReason logOutReason) {
		LogOutHelper.logout(this, this, logOutReason);
		if (getSecureModeManager().isSecureModeEnabled()) {
			// Zur Secure Mode Anmeldung gehen
			startActivity(DriverVehicleLoginActivity.class);
		}
		finish();
	}


	/**
	 * Maps 0, 1 and 2 to the three widget rows; every other value, including 3 and negatives,
	 * yields the third row, so asking for rowNr + 1 from the last row stays valid.
	 */
	private LinearLayout findRowWithRowNumber(final int i) {
		if (i == 0) {
			return (LinearLayout) findViewById(R.id.widget_row_1);
		} else if (i == 1) {
			return (LinearLayout) findViewById(R.id.widget_row_2);
		} else if (i == 2) {
			return (LinearLayout) findViewById(R.id.widget_row_3);
		} else {
			return (LinearLayout) findViewById(R.id.widget_row_3);
		}
	}

	private TextView findTextView(final int id) {
		return (TextView) findViewById(id);
	}

	/**
	 * Parses the drive-and-rest view filter from its XML preference; a missing or invalid value
	 * falls back to a default definition whose Show flag then decides whether the widget appears.
	 */
	private DtcoViewFilterDefinition getDtcoViewFilter() {
		try {
			return SimpleXMLSerializer.deserializeFromString(DtcoViewFilterDefinition.class,
					PrefsHelper.loadPref(this, "DRIVE_AND_REST_TIMES_VIEW_FILTER_DEFINITION"));
		} catch (Exception e) {
			LogEx.e(e);
			return new DtcoViewFilterDefinition();
		}
	}

	/**
	 * Loads the per-button storage once into the field; later reads and saves reuse that instance.
	 */
	private IFavoriteModule getFavoriteModule(final ContextWrapper context, final int buttonId, final int driverId) {
		if (dashboardFavoriteStoragePerButtonId == null) {
			dashboardFavoriteStoragePerButtonId = DashboardFavoriteStoragePerButtonId.loadDashboardFavoriteStoragePerButtonId(context);
		}
		return dashboardFavoriteStoragePerButtonId.getFavForDriver(driverId, buttonId, context);
	}

	/**
	 * Deserializes once; a failed parse is printed and leaves the field null, so the next call
	 * tries again and callers must handle null.
	 */
	private ExtendedDashboardFavorites getFavouriteOptions() {
		if (favouriteOptions == null) {
			final String fav = PrefsHelper.loadPref(this, "DASHBAORD_FAVORITE_OPTIONS");
			if (fav != null && fav.length() > 0) {
				try {
					favouriteOptions = SimpleXMLSerializer.deserializeFromString(ExtendedDashboardFavorites.class, fav);
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		}
		return favouriteOptions;
	}

	private TextView getInfoBarLine1TextView() {
		return findTextView(R.id.tv_dashboard_infobar_line_1);
	}

	private TextView getInfoBarLine2TextView() {
		return findTextView(R.id.tv_dashboard_infobar_line_2);
	}

	private TextView getInfoBarOdometerTextView() {
		return findTextView(R.id.tv_dashboard_infobar_odometer);
	}

	private TextView getInfoBarSpeedTextView() {
		return findTextView(R.id.tv_dashboard_infobar_speed);
	}

	/**
	 * In demo mode the eco and drive-and-rest views are created regardless of the FMS type,
	 * replacing any made in initWidgets; large layouts get the full info widgets, others get
	 * markers.
	 */
	private void initDemoMode(final boolean largeLayout) {
		boolean demoMode = PrefsHelper.loadBooleanPref(this, "DEMO_MODUS_ENABLED", false);

		if (demoMode) {
			if (largeLayout) {
				ecoInfoWidget = (DashboardWidgetEcoInfo) getLayoutInflater().inflate(R.layout.layout_dashboard_widget_eco_info, null);
				driveAndRestInfoWidget = (DashboardWidgetDriveAndRestInfo) getLayoutInflater().inflate(R.layout.layout_dashboard_widget_driveandrest_info, null);
			} else {
				ecoInfoWidget = (DashboardWidgetMarker) getLayoutInflater().inflate(R.layout.layout_dashboard_widget_marker_new, null);
				driveAndRestInfoWidget = (DashboardWidgetMarker) getLayoutInflater().inflate(R.layout.layout_dashboard_widget_marker_new, null);
			}
		}
	}

	/**
	 * Each call starts a new background task on the thread pool; nothing cancels a task started
	 * earlier.
	 */
	private void initDriverAndVehicleText() {
		DriverAndVehicleUpdateTask t = new DriverAndVehicleUpdateTask();
		t.executeOnThreadPool(new Integer[] { 0 });
	}

	private void initFmsManager() {
		FmsManagerFactory fmsManagerFactory = new FmsManagerFactory(this);
		fmsManagerType = fmsManagerFactory.getFmsManagerType();
	}

	private void initInfoBarText() {
		if (ActionChooser.getInstance(this, this).isActionProcessingEnabled()) {
			getInfoBarLine1TextView().setText("");
			getInfoBarLine2TextView().setText("");
		} else {
			getInfoBarLine1TextView().setText(getStringWithBranding(R.string.lbl_infobar_text_1));
			getInfoBarLine2TextView().setText(R.string.lbl_infobar_text_2);
		}
		getInfoBarLine1TextView().setText("");
		getInfoBarLine2TextView().setText("");
	}

	/**
	 * A favorite slot counts as available when the helper's list holds a non-null container with a
	 * widget at that index.
	 */
	private boolean isFavoriteWidgetAvailable(final int i) {
		return favoriteModulesHelper.getListOfAllExtraFavoriteWidgetsInDashboard().get(i) != null
				&& favoriteModulesHelper.getListOfAllExtraFavoriteWidgetsInDashboard().get(i).getWidget() != null;

	}

	private boolean isFmsManagerEnabled() {

		// A null type, before initFmsManager ran, counts as disabled just like NoneFmsManager.
		return fmsManagerType != null && fmsManagerType != FMSManagerType.NoneFmsManager;
	}

	private boolean isLandscapeLayout() {
		return getResources().getBoolean(R.bool.is_landscape);
	}

	private boolean isLargeLayout() {
		return getResources().getBoolean(R.bool.is_large);
	}
	
	private boolean isRoaming() {
		return DeviceInfoHelper.isRoaming(this);
	}

	/**
	 * True when the row holds fewer than 3 widgets and no more than the next row; for rowNr 2 the
	 * next row resolves to the same row, so only the fewer-than-3 test matters.
	 */
	private boolean isRowBelowNotFilled(final LinearLayout row, final int rowNr) {
		return row.getChildCount() < 3 && row.getChildCount() <= findRowWithRowNumber(rowNr + 1).getChildCount();
	}

	private boolean isUpdateInRoamingAllowed() {
		return PrefsHelper.loadBooleanPref(this, "UPDATE_APP_IN_ROAMING");
	}
	
	/**
	 * The last entries of the list count as small when their distance from the end is below
	 * numberOfSmallWidgets; e.g. with 8 widgets and 4, indices 5 to 7 qualify (8 - 5 = 3 < 4) and
	 * index 4 does not (8 - 4 = 4).
	 */
	private boolean isCurrentWidgetOneOfTheSmallWidgets(final DashboardWidgetContainer currentWidget, final List<DashboardWidgetContainer> finishedWidgets,
			final int numberOfSmallWidgets) {
		return finishedWidgets.size() - finishedWidgets.indexOf(currentWidget) < numberOfSmallWidgets;
	}
	
	
	/**
	 * With exactly one favorite option it is used for every button; otherwise the driver's stored
	 * choice for this button is used, but only while it is still among the configured favorites.
	 * Without a logged-in driver or a valid choice the widget keeps its placeholder label and
	 * icon.
	 */
	private void loadFavWidget(final DashboardWidgetContainer favWidget, final int buttonId) {
		IFavoriteModule fav = null;
		if (getFavouriteOptions().size(this) == 1) {
			final List<IFavoriteModule> allDashboardFavoriteModules = getFavouriteOptions().getAllDashboardFavoriteModules(this);
			if (allDashboardFavoriteModules.size() >= 1) {
				fav = allDashboardFavoriteModules.get(0);
			}
		} else {
			Driver d = Driver.loadFromPreference(this);
			if (d != null) {
				fav = getFavoriteModule(this, buttonId, d.getID());

				if (fav != null) {
					try {
						List<IFavoriteModule> allDashboardFavoriteModules = getFavouriteOptions().getAllDashboardFavoriteModules(this);
						if (!allDashboardFavoriteModules.contains(fav)) {
							LogEx.e("Module not in Favorites: " + fav.getStringRepresentation());
							fav = null;
						}
					} catch (Exception e) {
						LogEx.e(e);
						fav = null;
					}
				}
			}
		}
		LogEx.v("FavWidget=" + fav);
		if (fav != null) {
			MenuButtonValuesList buttons = new MenuButtonValuesList();
			// addButton may add nothing for a module, so only the first button, if any, is
			// applied.
			extendedDashboardModulsManager.addButton(fav, buttons);
			if (buttons.size() > 0) {
				setFavWidgetButton(buttons.get(0), favWidget);
			}
		}
	}

	/**
	 * Fixed favorites come from the configuration by slot index and do not depend on the driver.
	 */
	private void loadFixFavWidgetIntoContainer(final DashboardWidgetContainer favWidget, final int i) {
		IFavoriteModule fav = getFavouriteOptions().getFixFavoriteModuleForFavoriteWidget(i);
		if (fav != null) {
			MenuButtonValuesList buttons = new MenuButtonValuesList();
			extendedDashboardModulsManager.addButton(fav, buttons);
			if (buttons.size() > 0) {
				setFavWidgetButton(buttons.get(0), favWidget);
			}
		}
	}

	/**
	 * A widget counts as fixed once its tag holds MenuButtonValues, which setFavWidgetButton
	 * stores; the click is forwarded to that button's listener. Returns false for an untagged
	 * widget so the caller can show the chooser instead.
	 */
	private boolean onFavoriteWidgetWithFixModuleClicked(final View view, final int i) {
		boolean fixFavoriteModuleForFavoriteWidgetClicked = favoriteModulesHelper.getListOfAllExtraFavoriteWidgetsInDashboard().get(i).getWidget().getTag() != null
				&& favoriteModulesHelper.getListOfAllExtraFavoriteWidgetsInDashboard().get(i).getWidget().getTag() instanceof MenuButtonValues;
		if (fixFavoriteModuleForFavoriteWidgetClicked) {
			final MenuButtonValues tag = (MenuButtonValues) favoriteModulesHelper.getListOfAllExtraFavoriteWidgetsInDashboard().get(i).getWidget().getTag();
			tag.onClickListener.onClick(view);
		}
		return fixFavoriteModuleForFavoriteWidgetClicked;
	}
	

	
	
	/**
	 * Without a logged-in driver nothing is stored, while the caller has already changed the
	 * on-screen button.
	 */
	private void saveFavWidget(final IFavoriteModule fav, final int buttonId) {
		final Driver d = Driver.loadFromPreference(this);
		if (d != null) {
			saveFavoriteModuleForDriver(this, buttonId, d.getID(), fav);
		}
	}

	/**
	 * Stores the choice keyed by driver id and button id, so each driver keeps a separate favorite
	 * per button.
	 */
	private void saveFavoriteModuleForDriver(final ContextWrapper context, final int buttonId, final int driverID, final IFavoriteModule fav) {
		dashboardFavoriteStoragePerButtonId.saveFavForDriver(driverID, fav, context, buttonId);

	}
	
	private void setDashboardLogo() {
		ImageView imageView = (ImageView) findViewById(R.id.iv_dashboard_logo);
		// Without an action bar logo the image view is hidden so it takes no space.
		if (showActionBarLogo()) {
			imageView.setImageResource(getActionBarLogo());
		} else {
			imageView.setVisibility(View.GONE);
		}
	}


	/**
	 * The tag keeps the chosen values so a later click can run their listener through
	 * onFavoriteWidgetWithFixModuleClicked.
	 */
	private void setFavWidgetButton(final MenuButtonValues selectedValues, final DashboardWidgetContainer favWidget) {
		favWidget.getWidget().setIcon(selectedValues.iconResId);
		favWidget.getWidget().setLabel(selectedValues.getShortLabel(this));
		favWidget.getWidget().setTag(selectedValues);
	}

	/**
	 * colorId is a resource id that callers resolve from a theme attribute through DarkModeHelper.
	 */
	private void setInfoBarActionTextColor(final int colorId) {
		getInfoBarLine1TextView().setTextColor(getResources().getColor(colorId));
		getInfoBarLine2TextView().setTextColor(getResources().getColor(colorId));
	}

	private void setInfoBarFmsTextColor(final int colorId) {
		getInfoBarSpeedTextView().setTextColor(getResources().getColor(colorId));
		// Without a real FMS manager the odometer text is cleared instead of coloured, so only the
		// speed stays visible.
		if (FmsManagerFactory.isRealFmsManager(fmsManagerType)) {
			getInfoBarOdometerTextView().setTextColor(getResources().getColor(colorId));
		} else {
			getInfoBarOdometerTextView().setText("");
		}
	}
	
	/**
	 * Uses the primary colour when the current action's name equals the Unverantwortet static
	 * action type, otherwise the light text colour; failures are only logged.
	 */
	private void setUndefinedActionWarning() {
		try {
			if (actualAction != null && actualAction.name.equals(StaticActionDefinitionTypes.Unverantwortet.toString())) {
				setInfoBarActionTextColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.colorPrimary));
			} else {
				setInfoBarActionTextColor(DarkModeHelper.getColorRessourceIdFromAttribute(getContext(), R.attr.textColorLight));
			}
		} catch (Exception e) {
			LogEx.v("UndefinedActionWarning Error", e);
		}
	}

	/**
	 * Lists every configured favorite module with label and icon; choosing one updates the widget
	 * and saves it for the current driver under buttonId, which callers pass as the slot index.
	 * Without favorite options only a toast is shown.
	 */
	private void showChooseFavWidgetDialog(final DashboardWidgetContainer favWidget, final int buttonId) {
		// Popup with list of possible favorite options
		if (getFavouriteOptions() != null) {
			final MenuButtonValuesList buttons = new MenuButtonValuesList();
			for (final IFavoriteModule module : getFavouriteOptions().getAllDashboardFavoriteModules(DashboardActivity.this)) {
				extendedDashboardModulsManager.addButton(module, buttons);
			}
			final SingleChoiceDialog widgetDialog = new SingleChoiceDialog();
			for (int i = 0; i < buttons.size(); i++) {
				final MenuButtonValues values = buttons.get(i);
				widgetDialog.addItem(values.getLabel(DashboardActivity.this), values, Integer.valueOf(values.iconResId));
			}

			widgetDialog.setOnSingleChoiceDialogListener(new OnSingleChoiceDialogListener() {

				@Override
				public void onChoice(final String title, final Object object) {
					final MenuButtonValues selectedValues = (MenuButtonValues) object;
					setFavWidgetButton(selectedValues, favWidget);
					saveFavWidget(selectedValues.module, buttonId);
				}

				@Override
				public void onClick(final String title, final Object object) {
				}

				@Override
				public void onSingleChoiceDialogBackPressed() {
				}
			});
			widgetDialog.getDialog(DashboardActivity.this, getString(R.string.choose_favourit), true).show();
		} else {
			Toast.makeText(DashboardActivity.this, "No DASHBAORD_FAVORITE_OPTIONS defined.", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * duringDrivingButton adds a "no" button that only cancels; without it the non-cancelable
	 * dialog can only be confirmed. With co-drivers present their names are appended to the
	 * message, and enableCoDriverLogoffMessage also swaps the title. OK starts the ActionChooser's
	 * logout actions when there are any, whose end calls onAllLogoutActionsFinished, and logs out
	 * directly otherwise.
	 */
	private void showLogoutAlert(final int title, final int message, final int button, final boolean duringDrivingButton, final boolean enableCoDriverLogoffMessage, final LogOutReason logOutReason) {
		AlertDialog.Builder alert = new CustomAlertDialogBuilder(DashboardActivity.this);

		String titleStr = DashboardActivity.this.getString(title);
		String messageStr = DashboardActivity.this.getString(message);
		if (CoDrivers.isModulEnabled(DashboardActivity.this)) {
			try {
				CoDrivers cds = CoDrivers.loadFromPreference(DashboardActivity.this);
				if (cds != null && cds.count() > 0) {
					LogOutHelper.writeLog("Logout With CoDrivers");
					if (enableCoDriverLogoffMessage) {
						titleStr = DashboardActivity.this.getString(R.string.lbl_dashboard_logout);
					}
					messageStr += DashboardActivity.this.getString(R.string.lbl_alert_logout_codriver_info);
					for (Driver d : cds.getAll()) {
						if (d != null) {
							// Each co-driver adds a line starting with " - ", e.g. two co-drivers
							// add two lines after the info text.
							messageStr += "\n - " + d.getFullName();
						}
					}
				}
			} catch (Exception e) {
				LogEx.e(e);
				LogOutHelper.writeLog("Logout With CoDrivers failed: " + e.getMessage());
			}
		}

		alert.setTitle(titleStr);
		alert.setMessage(messageStr).setCancelable(false).setPositiveButton(DashboardActivity.this.getString(button), new DialogInterface.OnClickListener() {
			public void onClick(final DialogInterface dialog, final int id) {
				LogOutHelper.writeLog("Logout Dialog Ok clicked");
				LogEx.v("Logout clicked");
				if (ActionChooser.getInstance(DashboardActivity.this, DashboardActivity.this).hasLogoutActions()) {
					LogOutHelper.writeLog("Logout show logout actions");
					ActionChooser.getInstance(DashboardActivity.this, DashboardActivity.this).showLogoutActions();
				} else {
					LogOutHelper.writeLog("Logout doLogoutAndFinish start");
					doLogoutAndFinish(logOutReason);
					LogOutHelper.writeLog("Logout doLogoutAndFinish done");
				}
			}
		});

		if (duringDrivingButton) {
			alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int id) {
					dialog.cancel();
					LogOutHelper.writeLog("Logout Canceled by User");
				}
			});
		}
		Dialog i = alert.create();

		LogOutHelper.writeLog("Logout Dialog created");
		
		// Failures while showing are logged instead of thrown.
		try {
			i.show();
			LogOutHelper.writeLog("Logout Dialog shown");
		} catch (Exception e) {
			LogOutHelper.writeLog("Logout Button Error:" + e.getMessage());
			LogEx.e(e);
		}
	}

	/**
	 * Only one update check runs at a time: the field is set here and cleared in the task's
	 * onPostExecute.
	 */
	private void startCheckForUpdatesTask() {
		try {
			if (checkForUpdatesTask == null) {
				checkForUpdatesTask = new CheckForUpdatesAsyncTask();
				checkForUpdatesTask.executeOnThreadPool(new String[0]);
			} else {
				AbstractUpdateTask.writeLog("Update Task already running");
			}
		} catch (RejectedExecutionException r) {
			LogFileWriter.write("Update Async task execution rejected " + r, "/Logs/", "UpdateLog.txt");
		}
	}

	private void startUpdateTimerTask() {
		// Removing a pending run first means repeated calls never start two loops; the first run
		// comes after 100 ms.
		mHandler.removeCallbacks(mInfobarUpdateTask);
		mHandler.postDelayed(mInfobarUpdateTask, 100);
	}

	private void stopUpdateTimerTask() {
		mHandler.removeCallbacks(mInfobarUpdateTask);
	}

	/**
	 * During a close request only the COMMAND request is sent.
	 */
	private void updateCounters() {
		LogEx.v("Send MessageSummaryGetBundle");
		if(!isCloseRequested) {
			super.get(new DtcoAnalysisResultGetBundle().buildBundle());
			super.get(new MessageSummaryGetBundle().buildBundle());
			super.get(new EcoFmsGetBundle().buildBundle());
		}
		// Sent whether or not a close was requested.
		super.get(new AllGetBundle(DataType.COMMAND).buildBundle());
	}

	@Override
	public void changeAction(Action action) {
		LogEx.v("Change Action "+action.eventcode);
		action.isActionChangeWhileDrivingRequired = true;
		super.changeAction(action);
	}
	
	@Override
	protected String getActionBarTitle() {
		return getActionBarTitleString();
	}

	private void showLogOutDialogByMaintenanceMessage() {
		LogEx.i("LogOutUserMaintenanceMessage process");

		// The tag links the OK click to onDialogPositiveClick; there is no negative button text.
		ObvitixTextDialogFragment dialog = ObvitixTextDialogFragment.newInstance(getString(R.string.automatic_logoff_title),
				getStringWithBranding(R.string.automatic_logoff_msg_command), getString(R.string.ok),
				null, false, null);
		dialog.show(getSupportFragmentManager(), TAG_DIALOG_AUTOMATIC_LOGOFF_COMMAND);
	}

	@Override
	public void onDialogPositiveClick(DialogFragment dialogFragment) {

		if(TAG_DIALOG_AUTOMATIC_LOGOFF_COMMAND.equals(dialogFragment.getTag())) {

			PrefsHelper.savePref(this, "LOG_OFF_VIA_SUPPORT_COMMAND_PENDING", "false");

			finish();

			// Delete all Commands
			AbstractBundle bundle = new DeleteAllProcessBundle(DataType.COMMAND);
			super.process(bundle.buildBundle());

			LogOutHelper.logout(this, this, LogOutReason.SUPPORT_COMMAND);
		}
	}

	@Override
	public void onDialogNegativeClick(DialogFragment dialogFragment) {

	}

	/**
	 * Records SECUREMODE_UPDATECHECK_LAST_OK with the current time when it is null or empty, then
	 * asks AppUpdateCheck for an update; a found update is installed silently when that is
	 * required and possible, otherwise the update activity is shown. Check failures are logged.
	 */
	private class CheckForUpdatesAsyncTask extends ThreadPoolAsyncTask<String, Integer, Void> {

		@Override
		protected Void doInBackground(final String... packageNames) {
			AppUpdateCheck appUpdateCheck = new AppUpdateCheck(DashboardActivity.this);

			if (PrefsHelper.loadPref(DashboardActivity.this, "SECUREMODE_UPDATECHECK_LAST_OK") == null
					|| PrefsHelper.loadPref(DashboardActivity.this, "SECUREMODE_UPDATECHECK_LAST_OK").equals("")) {
				PrefsHelper.savePref(DashboardActivity.this, "SECUREMODE_UPDATECHECK_LAST_OK", DateUtilities.getActDateTimeString());
			}

			try {
				UpdateDescription updateDescription = appUpdateCheck.start();

				if (updateDescription != null) {
					if (appUpdateCheck.isSilentInstallRequiredAndPossible(updateDescription)) {
						appUpdateCheck.installUpdate(updateDescription);
						LogEx.v("SilentInstall done");
					} else {
						appUpdateCheck.showUpdateActivity(updateDescription, false);
					}
				}
			} catch (AppUpdateException t) {
				LogEx.e(t);
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {
			super.onPostExecute(result);
			// Clearing the field lets the next startCheckForUpdatesTask start a new check.
			checkForUpdatesTask = null;
		}

	}

	/**
	 * Chooses a row index: widgets outside the small group go to maxCntRowsPossible, and small
	 * widgets are distributed by how many non-small widgets the list holds.
	 */
	private int calculateRowForWidget(final DashboardWidgetContainer currentWidget, final List<DashboardWidgetContainer> finishedWidgets,
			final int numberOfSmallWidgets, final int maxCntRowsPossible, final LinearLayout suggestedLayoutRow) {
		if (isCurrentWidgetOneOfTheSmallWidgets(currentWidget, finishedWidgets, numberOfSmallWidgets)) {
			// Nicht große Buttons
			final int cntOfWidgetsThatExceptFavs = finishedWidgets.size() - numberOfSmallWidgets;
			final boolean isLandscapeLayout = getResources().getBoolean(R.bool.is_landscape);
			// Portrait with an even count of other widgets: a count of 2 starts at row index 1,
			// larger even counts at row index 2, and a row already holding 4 falls through to row
			// index 2.
			if (!isLandscapeLayout) {
				// Gerade Anzahl: Zeile 2 oder 3 mit bis zu 4 Buttons
				if (cntOfWidgetsThatExceptFavs % 2 == 0) {
					int rowNr = (cntOfWidgetsThatExceptFavs == 2) ? 1 : 2;
					final LinearLayout row = findRowWithRowNumber(rowNr);

					if (row.getChildCount() >= 4) {
						rowNr = 2;
					}
					return rowNr;
				} else {
					// Ungerade Anzahl: erste freie Zeile suchen
					int rowNr = (cntOfWidgetsThatExceptFavs == 1) ? 0 : 1;
					
					final LinearLayout row = findRowWithRowNumber(rowNr);
					// Odd count: a row full at 3 moves on; from row 0 the next row may take up to
					// 4 before row 2 is used, from row 1 the widget goes straight to row 2; a row
					// with room moves down when the row below holds no more widgets.
					if (row.getChildCount() >= 3) {
						if (rowNr == 0) {
							// Erste Zeile ist voll, zweite Zeile darf bis zu 4 Buttons haben
							LinearLayout rowPlus1 = findRowWithRowNumber(1);
							
							if (rowPlus1.getChildCount() >= 4) {
								rowNr = 2;
							} else {
								rowNr = 1;
							}
						} else {
							rowNr = 2;
						}
					} else if (isRowBelowNotFilled(row, rowNr)) {
						rowNr = rowNr + 1;
					}
					return rowNr;
				}

			} else {
				// Landscape: row 0 for fewer than 3 other widgets, else row 1; row 0 counts as
				// full at (3 - cnt) * 2 + cnt widgets, e.g. cnt 1 gives 5 and cnt 2 gives 4, after
				// which row 1 is used.
				int rowNr = (cntOfWidgetsThatExceptFavs) >= 3 ? 1 : 0;
				final LinearLayout row = findRowWithRowNumber(rowNr);
				if (rowNr == 0 && row.getChildCount() >= (3 - cntOfWidgetsThatExceptFavs) * 2 + cntOfWidgetsThatExceptFavs) {
					// Erste Zeile voll, dann in die zweite Zeile
					rowNr = 1;
				}

				return rowNr;
			}
		} else {
			return maxCntRowsPossible;
		}
	}

	/**
	 * Halves the weight of the last widgets if there are more than six widgets.
	 *
	 * @param currentWidgets all widgets of the dashboard
	 * @return twice the number of widgets exceeding six (negative if there are fewer)
	 */
	private int calcWidgetWeigths(final List<DashboardWidgetContainer> currentWidgets) {
		final int max = 6;
		
		int diff = currentWidgets.size() - max;
		if (diff > 0) {
			// E.g. 8 widgets give diff 2, so the last 4 widgets get weight 0.5 and 4 is returned.
			for (int currentWidgetCounter = 0; currentWidgetCounter < diff * 2; currentWidgetCounter++) {
				DashboardWidgetContainer cont = currentWidgets.get(currentWidgets.size() - 1 - currentWidgetCounter);
				cont.setWeight(0.5f);
			}
		}
		
		return diff * 2;

	}

	/**
	 * Caps rows for non-small widgets at widgetCnt divided by widgets per row, at most row 2 in
	 * portrait and row 1 in landscape; e.g. the fifth portrait widget sees widgetCnt 4, so min(4 /
	 * 2, 2) = 2, the third row.
	 */
	private void addWidgetToGui(final DashboardWidgetContainer currentWidget, final List<DashboardWidgetContainer> finishedWidgets, final int smallWidgetCnt) {
		final int cntWidgetsPerRow = isLandscapeLayout() ? 3 : 2;
		int maxCntRowsPossible = Math.min((widgetCnt / cntWidgetsPerRow), isLandscapeLayout() ? 1 : 2);

		int rowNr = calculateRowForWidget(currentWidget, finishedWidgets, smallWidgetCnt, maxCntRowsPossible, null);

		LinearLayout currentRow = findRowWithRowNumber(rowNr);
		// Rows start hidden in the layout and become visible once they receive a widget.
		currentRow.setVisibility(View.VISIBLE);
		
		LogEx.v(currentWidget.getWidget().getLabel()+" - "+currentWidget.getWeight());
		// Width 0 with the widget's weight makes the row split its width by weight, so a 0.5
		// widget takes half the share of a widget weighted 1.
		currentRow.addView(currentWidget, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, currentWidget.getWeight()));

		// Incremented after placement, so the cap above counts only the widgets placed before this
		// one.
		widgetCnt++;
	}

	/**
	 * Returns null and counts a not-activated module when visable is false; that count feeds the
	 * favorite-space calculation that initWidgets runs after the fixed modules. An iconWeight of 0
	 * hides the icon container.
	 */
	private DashboardWidgetContainer addWidgetToList(final List<DashboardWidgetContainer> widgets, final int widgetId, final int label, final int icon,
			final float iconWeight, final View info, final View.OnClickListener listener, final boolean visable) {
		DashboardWidgetContainer widgetContainer;
		if (visable) {
			widgetContainer = (DashboardWidgetContainer) getLayoutInflater().inflate(R.layout.layout_dashboard_widget, null);
			final DashboardWidget widget = widgetContainer.getWidget();

			boolean largeLayout = isLargeLayout();

			widgetContainer.setWidgetID(widgetId);
			// Every favorite widget uses the same home_btn_fav id, so favorites are told apart by
			// slot index rather than by id.
			widget.setId(widgetId);

			widget.setLabel(label);
			widget.setIcon(icon);

			widget.setOnClickListener(listener);

			if (iconWeight > 0) {
				widget.setIconContainerVisable(View.VISIBLE);
				widget.setIconWeight(iconWeight);
			} else {
				widget.setIconContainerVisable(View.GONE);
			}
			// Large layouts show the info view as an info panel, small layouts as a notification.
			if (largeLayout) {
				widget.setInfos(info);
			} else {
				widget.setNotification(info);
			}
			widgets.add(widgetContainer);
		} else {
			widgetContainer = null;

			favoriteModulesHelper.incrementCounterForNotActivatedModule();
		}

		return widgetContainer;
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// ActionChooser sees the result before the base class does.
		ActionChooser.getInstance(this, this).analyseActivityResult(requestCode, resultCode, data);

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAllLogoutActionsFinished() {
		// Logout through the button path ends here once all logout actions are finished.
		doLogoutAndFinish(LogOutReason.USER_INTERFACE);
	}

	@Override
	public void onAllStartupActionsFinished() {
		// Also called from onCreate; startCheckForUpdatesTask ignores a call while a check is
		// running.
		checkUpdates();
	}

	/**
	 * Builds widgets in a fixed order: messages, tours, eco, drive-and-rest, more, favorite slots,
	 * connection state on large layouts, logout; then places each one. Info views depend on layout
	 * size and on a real FMS manager, and disabled modules free space for favorite slots. The
	 * order matters because row placement and the halved weights both depend on each widget's
	 * position in the list.
	 */
	public void initWidgets() {
		widgetCnt = 0;

		final boolean largeLayout = isLargeLayout();

		if (largeLayout) {
			unreadTextMsgNumberInfo = (DashboardWidgetNumberInfo) getLayoutInflater().inflate(R.layout.layout_dashboard_widget_number_info, null);
			toursNumberInfo = (DashboardWidgetNumberInfo) getLayoutInflater().inflate(R.layout.layout_dashboard_widget_number_info, null);
			// Eco and drive-and-rest info views are created only with a real FMS manager;
			// otherwise they stay null unless demo mode fills them.
			if (fmsManagerType != null && FmsManagerFactory.isRealFmsManager(fmsManagerType)) {
				ecoInfoWidget = (DashboardWidgetEcoInfo) getLayoutInflater().inflate(R.layout.layout_dashboard_widget_eco_info, null);
				driveAndRestInfoWidget = (DashboardWidgetDriveAndRestInfo) getLayoutInflater().inflate(R.layout.layout_dashboard_widget_driveandrest_info, null);
			}
			connectionStateWidget = (DashboardWidgetConnectionState) getLayoutInflater().inflate(R.layout.layout_dashboard_widget_connection_state, null);
		} else {
			unreadTextMsgNumberInfo = (DashboardWidgetNumberInfo) getLayoutInflater().inflate(R.layout.layout_dashboard_widget_number_info_small, null);
			toursNumberInfo = (DashboardWidgetNumberInfo) getLayoutInflater().inflate(R.layout.layout_dashboard_widget_number_info_small, null);
			if (fmsManagerType != null && FmsManagerFactory.isRealFmsManager(fmsManagerType)) {
				ecoInfoWidget = (DashboardWidgetMarker) getLayoutInflater().inflate(R.layout.layout_dashboard_widget_marker_new, null);
				driveAndRestInfoWidget = (DashboardWidgetMarker) getLayoutInflater().inflate(R.layout.layout_dashboard_widget_marker_new, null);
			}
		}

		initDemoMode(largeLayout);

		// WICHTIG: Bei mehr Buttons ändern!!!
		final List<DashboardWidgetContainer> widgets = new ArrayList<DashboardWidgetContainer>();

		final boolean showMessages = true; // Immer sichtbar
		addWidgetToList(widgets, R.id.home_btn_msg, R.string.lbl_messages_title, R.drawable.ic_message, 0.7f, unreadTextMsgNumberInfo,
				new WidgetClickListener(MessageActivity.class), showMessages);

		final boolean enableTours = PrefsHelper.loadBooleanPref(this, "TOUR_MODUL_ENABLED");
		addWidgetToList(widgets, R.id.home_btn_tour, R.string.lbl_dashboard_tours, R.drawable.ic_tour, 0.7f, toursNumberInfo, new WidgetClickListener(
				TourActivity.class), enableTours);

		final boolean enableEco = PrefsHelper.loadBooleanPref(this, "ECO_MODUL_ENABLED");
		addWidgetToList(widgets, R.id.home_btn_eco, R.string.lbl_Eco, R.drawable.ic_eco, 1.5f, (View) ecoInfoWidget, new WidgetClickListener(EcoActivity.class), enableEco);

		// Shown only when the module flag is set and the parsed view filter allows it.
		final boolean enableDriveAndRestTimesModul = PrefsHelper.loadBooleanPref(this, "DRIVE_AND_REST_TIMES_MODUL_ENABLED")
				&& getDtcoViewFilter().Show;
		addWidgetToList(widgets, R.id.home_btn_lrz, R.string.drive_and_rest_times_short, R.drawable.ic_clock, 1.5f, (View) driveAndRestInfoWidget, new WidgetClickListener(
				DriveAndRestStartActivity.class), enableDriveAndRestTimesModul);

		addWidgetToList(widgets, R.id.home_btn_info, R.string.lbl_dashboard_more, R.drawable.ic_extended_functions, 0.7f, null, new WidgetClickListener(
				ExtendedDashboardActivity.class), true);

		// ----------------------- Fav Buttons -----------------------------------------------
		if (getFavouriteOptions() != null) {
			favoriteModulesHelper.calculateSpaceForFavoriteWidgetsPerNotActivatedDashboardModule(this, isLargeLayout(), getFavouriteOptions());

			// One favorite slot per free space; a slot with a configured fixed module always shows
			// it, other slots let the driver choose when any favorites are configured.
			for (int i = 0; i < favoriteModulesHelper.getSpaceForFavoriteWidgetsPerNotActivatedDashboardModule(); i++) {
				if (getFavouriteOptions().getFixFavoriteModuleForFavoriteWidget(i) != null) {
					// Das FavWidget anfügen, das dann individuell befüllt werden
					// kann

					final DashboardWidgetContainer favWidget = addWidgetToList(widgets, R.id.home_btn_fav, R.string.choose_favourit, R.drawable.ic_stop, 0.7f, null, null, true);
					// With visable true addWidgetToList always returns a container, so this slot's
					// entry in the helper list is never null.
					favoriteModulesHelper.getListOfAllExtraFavoriteWidgetsInDashboard().add(favWidget);

					if (favWidget != null) {
						// The slot index is copied into a final variable for the listener.
						final int indexOfFavoriteWidgetInList = i;
						favWidget.getWidget().setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(final View view) {
								if (isFavoriteWidgetAvailable(indexOfFavoriteWidgetInList)) {
									onFavoriteWidgetWithFixModuleClicked(view, indexOfFavoriteWidgetInList);
								}
							}

						});
						loadFixFavWidgetIntoContainer(favWidget, i);
					}
				} else {
					final int numberOfForDriverFavoritesToChoose = getFavouriteOptions().size(this);
					if (numberOfForDriverFavoritesToChoose > 0) {
						// Klassisch
						final DashboardWidgetContainer favWidget = addWidgetToList(widgets, R.id.home_btn_fav, R.string.choose_favourit, R.drawable.ic_stop, 0.7f, null,
								null, true);
						if (favWidget != null) {
							favoriteModulesHelper.getListOfAllExtraFavoriteWidgetsInDashboard().add(favWidget);
							favWidget.getWidget().setFavoriteMarkerVisible();
							final int indexOfFavoriteWidgetInList = i;
							favWidget.getWidget().setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(final View view) {
									// A click runs the chosen module if one is set and otherwise
									// opens the chooser; the long click below always opens it and
									// is offered only when more than one favorite can be chosen.
									if (isFavoriteWidgetAvailable(indexOfFavoriteWidgetInList)
											&& !onFavoriteWidgetWithFixModuleClicked(view, indexOfFavoriteWidgetInList)) {
										showChooseFavWidgetDialog(favoriteModulesHelper.getListOfAllExtraFavoriteWidgetsInDashboard().get(indexOfFavoriteWidgetInList),
												indexOfFavoriteWidgetInList);
									}
								}
							});
							if (numberOfForDriverFavoritesToChoose > 1) {
								favoriteModulesHelper.getListOfAllExtraFavoriteWidgetsInDashboard().get(indexOfFavoriteWidgetInList).getWidget()
										.setOnLongClickListener(new View.OnLongClickListener() {

											@Override
											public boolean onLongClick(final View view) {
												showChooseFavWidgetDialog(favoriteModulesHelper.getListOfAllExtraFavoriteWidgetsInDashboard().get(indexOfFavoriteWidgetInList),
														indexOfFavoriteWidgetInList);
												return true;
											}
										});
							}
							// Fills the slot from the driver's stored choice, or the single
							// configured favorite.
							loadFavWidget(favoriteModulesHelper.getListOfAllExtraFavoriteWidgetsInDashboard().get(i), i);
						}
					}
				}
			}
		}

		if (largeLayout) {
			addWidgetToList(widgets, R.id.home_btn_connection_state, R.string.state, R.drawable.ic_truck, 0, connectionStateWidget, new WidgetClickListener(
					ConnectionInfoActivity.class), PrefsHelper.loadBooleanPref(this, "DASHBAORD_SHOW_CONNECTION_STATUS"));
		}

		addWidgetToList(widgets, R.id.home_btn_logoff, R.string.lbl_dashboard_logout, R.drawable.ic_logoff, 0.7f, null, onLogOffButtonClick, true);
		

		for (final DashboardWidgetContainer w : widgets) {
			// calcWidgetWeigths runs for each widget over the whole list; it sets the same weights
			// each time and returns the same count.
			addWidgetToGui(w, widgets, calcWidgetWeigths(widgets));
		}
		
		
	}

	public boolean isNewLogin() {
		// True only when the NewLogin extra is present and set to true.
		return getIntent().hasExtra("NewLogin") && getIntent().getBooleanExtra("NewLogin", false);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		LogEx.v("Dashboard - OnCreate " + hashCode());
		// The timeout helper is created before super.onCreate so it exists for every later
		// lifecycle call, including onDestroy.
		screenLockTimeout = new SameThreadTimeoutHelper(new Handler());

		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_dashboard_activity);

		extendedDashboardModulsManager = new ExtendedDashboardModulsManager(DashboardActivity.this);


		// A close request skips FMS setup, widgets, update checks and startup actions and only
		// marks the info bar.
		isCloseRequested = checkForCloseIntent();

		if (!isCloseRequested) {
			initFmsManager();

			initInfoBarText();
			setDashboardLogo();
			initWidgets();
			checkUpdates();

			GpsPositionCache.buildAlertMessageNoGps(this);

			// A fresh new login shows startup actions from the beginning; otherwise, including
			// recreation with saved state, only unfinished ones continue.
			if (isNewLogin() && savedInstanceState == null) {
				ActionChooser.getInstance(this, this).showStartupActions();
			} else {
				ActionChooser.getInstance(this, this).doNextStartupActionIfNotFinished();
			}
		} else {
			getInfoBarLine1TextView().setText("Close requested");
		}

	}

	@Override
	protected Dialog onCreateDialog(final int id) {
		// ActionChooser dialogs take precedence, then the firmware warning id, then update
		// dialogs, and finally the base class.
		Dialog dialog = ActionChooser.getInstance(this, this).getDialoge(id);
		if (dialog == null) {
			if (id == DEVICE_FIRMWARE_UPDATE_ALERT) {
				LogEx.d("BTCheck: onCreateDialog " + DeviceEnvironmentHelper.getModelName());
				dialog = TextDialog.get(DashboardActivity.this, getString(R.string.warning), getStringWithBranding(R.string.lbl_firmware_update_galaxy_tab),
						getString(R.string.ok));
			} else {
				dialog = AppUpdateDialoge.getInstance(DashboardActivity.this, false).onCreateDialog(id);
			}
		}
		if(dialog == null){
			return super.onCreateDialog(id);
		}
		return dialog;
	}

	@Override
	protected void onCurrentActionLoaded() {
		// The action chooser can only be opened from an intent once the current action is known.
		checkIfIntentStartsActionChooser();
	}

	@Override
	public void onDataServiceConnected() {
		super.onDataServiceConnected();
		// Counters and battery state are requested once the service connection exists; onResume
		// also calls updateCounters.
		updateCounters();
		super.get(new BatteryInfosGetBundle().buildBundle());
	}

	@Override
	public void onDestroy() {
		LogEx.v("Dashboard - onDestroy - " + hashCode());
		// Stops the pending finish retry and the screen-lock timer and releases the lock taken in
		// onResume.
		mHandler.removeCallbacks(finishRunnable);
		screenLockTimeout.stopTimeout(screenLockTimeoutRunnable);
		PowerManagerHelper.releaseScreenLock(DashboardActivity.this);
		super.onDestroy();
	}

	@Override
	public void onHomeClick() {

	}

	public void onInfobarClick(final View v) {
		if (ActionChooser.getInstance(this, this).isActionProcessingEnabled()) {
			ActionChooser.getInstance(this, this).start(this);
		}
	}

	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Keys disabled by secure mode are consumed by returning true without reaching the base
		// class.
		return getSecureModeManager().isKeyDisabled(keyCode, false) || super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyLongPress(final int keyCode, final KeyEvent event) {
		return getSecureModeManager().isKeyDisabled(keyCode, false) || super.onKeyLongPress(keyCode, event);
	}

	private View.OnClickListener onLogOffButtonClick = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			LogOutHelper.writeLog("Logout Button clicked");
			// Button path: cancelable with "no", co-driver title enabled, reason USER_INTERFACE.
			showLogoutAlert(R.string.lbl_dashboard_logout, R.string.lbl_alert_logout, R.string.yes, true, true, LogOutReason.USER_INTERFACE);
		}
	};
	
	/**
	 * Running update task or null; guards startCheckForUpdatesTask and is cancelled in onPause
	 * when the activity is finishing.
	 */
	private CheckForUpdatesAsyncTask checkForUpdatesTask;

	@Override
	protected void onPause() {
		// The info bar loop always stops on pause; the update check is cancelled only when the
		// activity is finishing.
		stopUpdateTimerTask();
		if (isFinishing()) {
			LogEx.v("onPause - isFinishing");
			if (checkForUpdatesTask != null) {
				checkForUpdatesTask.cancel(true);
			}
		} else {
			LogEx.v("onPause - isDestroyed");
		}

		super.onPause();
	}

	@Override
	protected void onResume() {
		// Restarts the screen-lock check and takes the lock; the FMS type is read again on every
		// resume.
		screenLockTimeout.stopLastAndSetNewTimeout(SCREEN_LOCK_TIMEOUT_INTERVALL, screenLockTimeoutRunnable);
		PowerManagerHelper.acquireScreenLock(DashboardActivity.this);
		initFmsManager();

		updateCounters();
		initDriverAndVehicleText();

		startUpdateTimerTask();

		super.onResume();

		LogEx.v("Dashboard onResume");

		// A support log-off that was not confirmed yet is shown again.
		if(PrefsHelper.loadBooleanPref(this, "LOG_OFF_VIA_SUPPORT_COMMAND_PENDING")) {
			showLogOutDialogByMaintenanceMessage();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registers this activity with the ActionChooser; onStop removes the references again so
		// the chooser keeps none to a stopped activity.
		ActionChooser.getInstance(this, this, null);
	}

	@Override
	protected void onStop() {
		ActionChooser.removeReferencesToActivity(this);
		super.onStop();
	}

	@Override
	public void startActionChooser(final String flavorTitle, final String groupTitle) {
		if (ActionChooser.getInstance(this, this).isActionProcessingEnabled()) {
			// Opens the chooser for the given flavor and group only while action processing is
			// enabled.
			ActionChooser.getInstance(this, this).start(this, flavorTitle, groupTitle);
		}
	}

	/**
	 * Opens the given activity by class name through the base class, which can block it while
	 * driving.
	 */
	private class WidgetClickListener implements View.OnClickListener {

		private Class<?> activityToStart;

		public WidgetClickListener(final Class<?> activityToStart) {
			this.activityToStart = activityToStart;
		}

		@Override
		public void onClick(final View v) {
			startActivityIfNotBlockedBecauseDriving(this.activityToStart.getName());
		}

	}

	@Override
	public List<DataType> getDataTypes() {
		return dataTypes;
	}

	@Override
	public IGetBundleVisitor getGetBundleVisitor() {
		return getBundleVistor;
	}

	@Override
	public IProcessBundleVisitor getGetProcessVisitor() {
		return processBundleVistor;
	}

}
