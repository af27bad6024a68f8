/*
 * Signs the current driver out by marking the session as ended, cancelling incoming tour and
 * message notifications, sending co-driver logoffs and a driver or vehicle-and-driver logout,
 * saving the current vehicle as the last one and parking the driver's alarms. There are two logout
 * entry points. One publishes everything as bundles through an IBundlePublisher and also sends a
 * log-off action, records the manual log-off time and can drop WebView cookies. The other sends
 * through IMainProcessingLogic and cancels notifications directly through a cancellation worker.
 * Both read the stored vehicle, driver and co-drivers, so running them after deleteDriver or
 * deleteDriverAndVehicle would skip the eco-cluster, last-vehicle and per-driver alarm steps.
 */
package de.obvitix.mobile.android.spedionapp.ui.util;

import android.content.Context;
import android.content.ContextWrapper;
import android.webkit.CookieManager;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinition;
import de.obvitix.mobile.android.spedionapp.model.action.ActionDefinitionBuilder;
import de.obvitix.mobile.android.spedionapp.model.action.StaticActionDefinitionTypes;
import de.obvitix.mobile.android.spedionapp.model.alarmclock.AlarmDefinition;
import de.obvitix.mobile.android.spedionapp.model.alarmclock.MultiUserAlarmDefinition;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.ActionChangeProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.DriverLogoutProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.FinishCurrentEcoClusterProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.NotificationCancelProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.SendProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.VehicleAndDriverLogoutProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.CoDrivers;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.login.LogOutReason;
import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.action.statemachine.ActionManager;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.notification.INotificationCancellationWorker;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.IOException;

public class LogOutHelper {

	/**
	 * Clears the sign-in flag, the pending support-command log-off flag and the message draft,
	 * then queues cancellation of the incoming tour, tour-update and message notifications.
	 * Administrator entries are cleared only when the last login was a single-tour login.
	 */
	private static void changePrefsForLogout(ContextWrapper ctxt, IBundlePublisher process) {
		LogEx.v("LogIn: + LogOut");
		PrefsHelper.savePref(ctxt, "SIGNEDIN", "false");
		PrefsHelper.savePref(ctxt, "LOG_OFF_VIA_SUPPORT_COMMAND_PENDING", "false");
		PrefsHelper.savePref(ctxt, "MESSAGE_DRAFT", "");
		if (PrefsHelper.loadBooleanPref(ctxt, "WAS_LAST_LOGIN_WITH_SINGLE_TOUR_LOGIN")) {
			PrefsHelper.savePref(ctxt, "ADMINISTRATOR", "");
			PrefsHelper.savePref(ctxt, "ADMINISTRATOR_REGISTERED", "");
		}
		process.sendProcessBundle(new NotificationCancelProcessBundle(R.id.notification_incoming_tour_id).buildBundle());
		process.sendProcessBundle(new NotificationCancelProcessBundle(R.id.notification_incoming_tour_update_id).buildBundle());
		process.sendProcessBundle(new NotificationCancelProcessBundle(R.id.notification_incoming_msg_id).buildBundle());
	}

	/**
	 * Removes only the stored driver; the stored vehicle stays.
	 */
	public static void deleteDriver(ContextWrapper ctxt) {
		Driver.removeFromPreference(ctxt);
	}

	/**
	 * The stored vehicle is removed as well unless the VEHICLE_CHANGE_ONLY_BY_ADMINISTRATOR
	 * preference reads true.
	 */
	public static void deleteDriverAndVehicle(Context ctxt) {
		Driver.removeFromPreference(ctxt);
		if (userCanChangeVehicle(ctxt)){
			Vehicle.removeFromPreference(ctxt);
		}
	}

	/**
	 * Resolves the static Abmelden action definition and returns null when none is defined, in
	 * which case setLogOffAction publishes nothing.
	 */
	private static Action getLogOffAction(ContextWrapper ctxt) {
		ActionDefinitionBuilder actionDefBuilder = ActionDefinitionBuilder
				.getInstance(ctxt);
		ActionDefinition logOffActionDefinition = actionDefBuilder
				.getStaticActionDefinition(StaticActionDefinitionTypes.Abmelden);
		if (logOffActionDefinition != null) {
			return logOffActionDefinition.getAction(ctxt);
		} else {
			return null;
		}
	}

	/**
	 * The eco cluster is finished and co-drivers are logged off while the stored vehicle and
	 * co-driver list still exist. The log-off action and the webservice logout follow. Alarms are
	 * then parked under the driver who is still stored. The manual log-off time is recorded only
	 * for USER_INTERFACE, and cookies are removed only when WEBSITE_DELETE_COOKIES_ON_LOGOUT is
	 * set.
	 */
	public static void logout(ContextWrapper ctxt, IBundlePublisher process, LogOutReason reason) {
		LogEx.v("LogOut is called");
		resetEcoCluster(ctxt, process);
		changePrefsForLogout(ctxt, process);
		sendCoDriverLogOffMsgs(ctxt, process, reason);
		LogEx.v("LogOut is called - 1");
		setLogOffAction(ctxt, process, reason);
		LogEx.v("LogOut is called - 2");
		saveLastVehicle(ctxt);
		sendLogOffToWebservice(ctxt, process);
		stopUserAlarms(ctxt);
		setUserLogoffTime(ctxt, reason);
		if ( PrefsHelper.loadBooleanPref(ctxt, "WEBSITE_DELETE_COOKIES_ON_LOGOUT") ) {
			removeAllCookiesFromWebView();
		}
		LogEx.v("LogOut is called finsih");
	}

	/**
	 * Errors from the WebView cookie store are logged, not thrown, so the rest of logout has
	 * already run. The null argument means no completion callback.
	 */
	private static void removeAllCookiesFromWebView(){
		try {
			CookieManager.getInstance().removeAllCookies(null);
		}catch (Exception ex){
			LogEx.e("Error while trying to delete Cookies: ", ex);
		}
	}

	/**
	 * Without a stored vehicle there is no eco cluster to finish, so nothing is sent.
	 */
	private static void resetEcoCluster(ContextWrapper ctxt, IBundlePublisher process) {
		Vehicle actVehicle =  Vehicle.loadFromPreference(ctxt);
		if (actVehicle != null) {
			process.sendProcessBundle(new FinishCurrentEcoClusterProcessBundle(actVehicle.Id).buildBundle());
		}
	}

	/**
	 * Copies the current vehicle into the last-vehicle slot; the current vehicle entry itself is
	 * not removed here.
	 */
	private static void saveLastVehicle(ContextWrapper ctxt) {
		Vehicle vehicle = Vehicle.loadFromPreference(ctxt);
		if (vehicle != null) {
			LogEx.v("SaveLastVehicle");
			vehicle.saveAsLastVehicle(ctxt);
		}
	}

	/**
	 * A fresh CoDriverLogoff action is built for each co-driver, so the id and reason set on one
	 * never carry over to the next. If one bundle cannot be built, the IOException is logged and
	 * the loop goes on. Afterwards the co-driver list is emptied and saved. A null or empty list
	 * leaves preferences untouched.
	 */
	private static void sendCoDriverLogOffMsgs(ContextWrapper ctxt, IBundlePublisher process, LogOutReason reason) {
		CoDrivers coDrivers = CoDrivers.loadFromPreference(ctxt);
		if (coDrivers != null && coDrivers.count() > 0) {
			Action changeCoDriverAction;
			for (Driver coDriver : coDrivers.getAll()) {
				changeCoDriverAction = ActionDefinitionBuilder.getAction(
						StaticActionDefinitionTypes.CoDriverLogoff, ctxt);
				if (changeCoDriverAction != null) {
					changeCoDriverAction.changedCoDriverId = coDriver.Id;
					changeCoDriverAction.setLogOutReason(reason);
					try{
						process.sendProcessBundle(new SendProcessBundle(changeCoDriverAction).buildBundle());
					}catch (IOException e){
						e.printStackTrace();
						LogEx.e("Exception: ", e);
					}
				}
			}
			coDrivers.removeAll();
			coDrivers.saveAsPreference(ctxt);
		}
	}

	/**
	 * Uses a combined vehicle-and-driver logout when the user may change vehicles and a
	 * driver-only logout otherwise, matching what deleteDriverAndVehicle removes locally.
	 */
	private static void sendLogOffToWebservice(ContextWrapper ctxt, IBundlePublisher process){
		if (userCanChangeVehicle(ctxt)){
			process.sendProcessBundle(new VehicleAndDriverLogoutProcessBundle().buildBundle());
		}
		else{
			process.sendProcessBundle(new DriverLogoutProcessBundle().buildBundle());
		}
	}

	/**
	 * Returns without publishing when no log-off action is defined. The action carries the logout
	 * reason and the device id. If an IOException occurs while preparing or adding it, the
	 * exception is logged and the bundle is still published, possibly without the action.
	 */
	private static void setLogOffAction(ContextWrapper ctxt, IBundlePublisher process, LogOutReason reason) {
		ActionChangeProcessBundle actionBundle = new ActionChangeProcessBundle();
		try {
			Action logOffAction = getLogOffAction(ctxt);
			if (logOffAction == null) return;
			logOffAction.setLogOutReason(reason);
			logOffAction.setImei(DeviceInfoHelper.getUniqueDeviceID(ctxt));
			actionBundle.putAction(logOffAction);
		} catch (IOException e) {
			LogEx.e("Exception:", e);
		}
		process.sendProcessBundle(actionBundle.buildBundle());
	}

	/**
	 * Only logouts started from the user interface store a manual log-off time; other reasons
	 * leave the previous value as it is.
	 */
	private static void setUserLogoffTime(ContextWrapper ctxt, LogOutReason reason){
		if (reason == LogOutReason.USER_INTERFACE){
			PrefsHelper.savePref(ctxt, "LAST_MANUAL_LOGOFF_TIME", String.valueOf(DateUtilities.getActDateTime().getTime()));
		}
	}

	/**
	 * Releases all scheduled alarms and, when a driver is stored, files the alarm definition under
	 * that driver in the multi-user store. It then clears and saves the single-user definition.
	 * Without a stored driver the alarms are released and cleared without being kept anywhere.
	 */
	private static void stopUserAlarms(ContextWrapper ctxt) {
		AlarmDefinition alarms = AlarmDefinition.loadFromPreference(ctxt);
		alarms.releaseAll(ctxt);
		MultiUserAlarmDefinition multiuserAlarms = MultiUserAlarmDefinition.loadFromPreference(ctxt);
		Driver actDriver = Driver.loadFromPreference(ctxt);
		if(actDriver!=null){
			multiuserAlarms.setAlarmDefintionForDriver(actDriver, alarms);
			multiuserAlarms.saveAsPreference(ctxt);
		}
		alarms.removeAll();
		alarms.saveAsPreference(ctxt);
	}

	/**
	 * Boolean.parseBoolean yields false for a missing value or anything other than true (ignoring
	 * case), so vehicle changes are allowed unless the preference explicitly reads true.
	 */
	private static boolean userCanChangeVehicle(Context ctxt){
		return !Boolean.parseBoolean(PrefsHelper.loadPref(ctxt, "VEHICLE_CHANGE_ONLY_BY_ADMINISTRATOR"));
	}

	/**
	 * Sends the message both to the verbose log and to the LogOutLog.txt file.
	 */
	public static void writeLog(String msg){
		LogEx.v(msg);
		LogFileWriter.writeLargeLog(msg, "LogOutLog.txt");
	}

	/**
	 * Makes the same choice as the bundle-based variant but hands the logout message straight to
	 * the processing logic.
	 */
	private static void sendLogOffToWebservice(ContextWrapper ctxt, IMainProcessingLogic process){
		if (userCanChangeVehicle(ctxt)){
			process.send(new VehicleAndDriverLogoutProcessBundle().getMsg());
		}
		else{
			process.send(new DriverLogoutProcessBundle().getMsg());
		}
	}

	/**
	 * Differs from the bundle-based variant in two ways: actions go straight to process.send
	 * without IOException handling, and undefined actions are skipped with continue.
	 */
	private static void sendCoDriverLogOffMsgs(ContextWrapper ctxt, IMainProcessingLogic process, LogOutReason reason) {
		CoDrivers coDrivers = CoDrivers.loadFromPreference(ctxt);
		if (coDrivers != null && coDrivers.count() > 0) {
			Action changeCoDriverAction;
			for (Driver coDriver : coDrivers.getAll()) {
				changeCoDriverAction = ActionDefinitionBuilder.getAction(
						StaticActionDefinitionTypes.CoDriverLogoff, ctxt);
				if (changeCoDriverAction == null) continue;
				changeCoDriverAction.changedCoDriverId = coDriver.Id;
				changeCoDriverAction.setLogOutReason(reason);
				process.send(changeCoDriverAction);
			}
			coDrivers.removeAll();
			coDrivers.saveAsPreference(ctxt);
		}
	}

	/**
	 * In this lighter path the publisher only finishes the eco cluster and notifications are
	 * cancelled directly through the worker. No log-off action, manual log-off time or cookie
	 * removal happens, and actionManager is not used.
	 */
	public static void logout(ContextWrapper ctxt, IMainProcessingLogic process,
							  INotificationCancellationWorker cancellationWorker,
							  ActionManager actionManager,
							  LogOutReason reason,
							  IBundlePublisher publisher){
		resetEcoCluster(ctxt, publisher);

		LogEx.v("Log Out is called");
		changePrefsForLogout(ctxt, cancellationWorker);
		sendCoDriverLogOffMsgs(ctxt, process, reason);
		saveLastVehicle(ctxt);
		sendLogOffToWebservice(ctxt, process);
		stopUserAlarms(ctxt);
	}

	/**
	 * Unlike the bundle variant, this leaves the support-command flag and administrator entries
	 * unchanged and cancels the notifications immediately.
	 */
	private static void changePrefsForLogout(ContextWrapper ctxt, INotificationCancellationWorker cancellationWorker) {
		LogEx.v("LogIn: + LogOut");
		PrefsHelper.savePref(ctxt, "SIGNEDIN", "false");
		PrefsHelper.savePref(ctxt, "MESSAGE_DRAFT", "");
		cancellationWorker.cancelById(R.id.notification_incoming_tour_id);
		cancellationWorker.cancelById(R.id.notification_incoming_tour_update_id);
		cancellationWorker.cancelById(R.id.notification_incoming_msg_id);
	}
}
