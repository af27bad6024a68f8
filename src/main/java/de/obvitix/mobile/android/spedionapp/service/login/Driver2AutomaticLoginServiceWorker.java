/*
 * Tracks the driver card in tachograph slot 2 and keeps the co-driver login in step with it.
 * getDriverCardNumber caches the slot-2 number read from FMS data, and driverCheckRunnable later
 * matches that cached number against the stored co-drivers to drive the inherited login state
 * machine. Login and logoff both open DriverManagementActivity with the card number as an extra,
 * and only while a main driver is signed in. When warnings are suppressed, an
 * AddDriverByDinManagementWorker check runs first and calls back into this class, which opens the
 * activity only once login is possible.
 */
package de.obvitix.mobile.android.spedionapp.service.login;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.model.data.CoDrivers;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.DriverLoginType;
import de.obvitix.mobile.android.spedionapp.service.action.statemachine.IActionManager;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.ui.driver.AbstractDriverManagementWorker;
import de.obvitix.mobile.android.spedionapp.ui.driver.AddDriverByDinManagementWorker;
import de.obvitix.mobile.android.spedionapp.ui.driver.DriverManagementActivity;
import de.obvitix.mobile.android.spedionapp.ui.driver.IOnCoDriverLoginFinishedListener;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class Driver2AutomaticLoginServiceWorker extends AutomaticLoginServiceWorker implements IOnCoDriverLoginFinishedListener {

	/**
	 * Stays false until driverCheckRunnable has run at least once with a known card number, so
	 * doStartLoginActivity does nothing before the first check.
	 */
	private boolean isLoginStateClear = false;
	private Driver coDriverinSlot2;
	/**
	 * Written only by getDriverCardNumber and null until FMS data has been read; the runnable and
	 * both intents read this cached value.
	 */
	private String lastFmsDriverCardNumber;
	private boolean suppressWarnings = false;

	public Driver2AutomaticLoginServiceWorker(IFmsManager fmsManager, IActionManager actionManager,
			DataProcessingService dataProcessingService, ContextWrapper context) {
		super(fmsManager, actionManager, dataProcessingService, context);
	}

	private final Runnable driverCheckRunnable = new Runnable() {
		@Override
		public void run() {

			// With no slot-2 number seen yet, matching is skipped but the runnable still
			// reschedules itself below.
			if (getLastFmsDriverCardNumber() != null) {
				boolean isLoginDone = false;

				isLoginStateClear = true;

				CoDrivers coDrivers = CoDrivers.loadFromPreference(contextWrapper);

				if (coDrivers != null) {
					// The loop does not break, so if several stored co-drivers match, logIn is
					// called once for each match and the last match ends up in coDriverinSlot2.
					for (Driver driver : coDrivers.getAll()) {
						LogEx.v("Possible CoDriver = " + driver + " LastNumber " + getLastFmsDriverCardNumber());
						if (driver.isDriverCardNumberEqualWithNewCardDetection(getLastFmsDriverCardNumber())) {
							coDriverinSlot2 = driver;
							LogEx.v("CurrentCoDriver = " + coDriverinSlot2);
							isLoginDone = true;
							automaticLoginStateMachine.logIn();
						}
					}
				}

				// If no stored co-driver matches the card, or none are stored, the state machine
				// is logged off and the slot is cleared.
				if (!isLoginDone) {
					automaticLoginStateMachine.logOff();
					coDriverinSlot2 = null;
				}

			}

			// Runs again after 1000 * 20 = 20000 ms for as long as the worker is started.
			if (isStarted) {
				separateThreadHandler.getHandler().postDelayed(this, 1000 * 20);
			}

		}

	};

	@Override
	public boolean isEnabled() {
		// Both preferences must be true for the worker to count as enabled.
		return (PrefsHelper.loadBooleanPref(contextWrapper, "AUTOMATIC_DTOC_LOGIN_DRIVER_2_ENABLED") && PrefsHelper
				.loadBooleanPref(contextWrapper, "VEHICLE_CHANGE_ONLY_BY_ADMINISTRATOR"));
	}

	@Override
	public boolean isDriverCardNumberOfCurrentDriver(String newCardDetected) {
		return (coDriverinSlot2.DriverCardNumber != null && coDriverinSlot2.isDriverCardNumberEqualWithNewCardDetection(newCardDetected));
	}

	public boolean isSuppressWarnings() {
		return suppressWarnings;
	}

	public void setSuppressWarnings(boolean suppressWarning) {
		suppressWarnings = suppressWarning;
	}

	@Override
	public String getDriverType() {
		return "Driver2";
	}

	@Override
	protected Boolean isDriverCardInSlot(FmsData data) {
		return data.isDriverCardInSlot2();
	}

	@Override
	protected String getDriverCardNumber(FmsData data) {
		// Reading the number also caches it, which is the only way lastFmsDriverCardNumber is
		// updated.
		lastFmsDriverCardNumber = data.getDriverCardNumberInSlot2();
		return lastFmsDriverCardNumber;
	}

	@Override
	public void logOffDriver() {
		// A co-driver is only logged off while a main driver is signed in; otherwise the call only
		// logs.
		if (isMainDriverSignedIn()) {
			writeLog("Logoff Driver 2");

			Intent intent = new Intent(contextWrapper, DriverManagementActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The activity receives the last slot-2 card number under the "LogoffCoDriverByDin"
			// key.
			intent.putExtra("LogoffCoDriverByDin", getLastFmsDriverCardNumber());
			contextWrapper.startActivity(intent);
			turnScreenOn();
		} else {
			LogEx.i("Beifahrer nicht abmelden - Kein Hauptfahrer");
		}

	}

	@Override
	public boolean isDriverWithDin() {
		return coDriverinSlot2.DriverCardNumber != null;
	}

	@Override
	public boolean isDriverWithManuallLogin() {
		return coDriverinSlot2.loginType == DriverLoginType.Manually;
	}

	@Override
	public void logOffDriverForced() {
		writeLog("Logoff Driver 2 Forced");
		// The forced variant adds only a log line and is still subject to the main-driver check in
		// logOffDriver.
		logOffDriver();
	}

	@Override
	public Runnable getDriverCheckRunnable() {
		return driverCheckRunnable;
	}

	protected void startCodriverLoginActivity() {
		writeLog("Login Driver 2 - StartLoginActivity");

		Intent intent = new Intent(contextWrapper, DriverManagementActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The activity receives the last slot-2 card number under the "LoginCoDriverByDin" key.
		intent.putExtra("LoginCoDriverByDin", getLastFmsDriverCardNumber());
		contextWrapper.startActivity(intent);
		// Screen einschalten
		turnScreenOn();
	}

	private String getLastFmsDriverCardNumber() {
		return lastFmsDriverCardNumber;
	}

	@Override
	public void doStartLoginActivity() {

		boolean isMainDriverLoggedIn = isMainDriverSignedIn();

		// Both a signed-in main driver and at least one completed card check are needed before any
		// login is attempted.
		if (isMainDriverLoggedIn && isLoginStateClear) {
			// With warnings suppressed, the card is checked in the background first, and this
			// object is passed as the listener that receives the result.
			if (isSuppressWarnings()) {
				AddDriverByDinManagementWorker addDriverByDinManagementWorker = new AddDriverByDinManagementWorker(contextWrapper,
						this);
				addDriverByDinManagementWorker.checkNewCoDriver(getLastFmsDriverCardNumber(), separateThreadHandler.getHandler());
			} else {
				startCodriverLoginActivity();
			}
		} else {
			LogEx.i("Beifahrer nicht anmelden - Kein Hauptfahrer");
		}
	}

	public boolean isMainDriverSignedIn() {
		Driver mainDriver = Driver.loadFromPreference(contextWrapper);
		// Signed in means the SIGNEDIN preference is true and a main driver can be loaded from
		// preferences.
		boolean isMainDriverLoggedIn = PrefsHelper.loadBooleanPref(contextWrapper, "SIGNEDIN") && (mainDriver != null);
		return isMainDriverLoggedIn;
	}

	@Override
	public void loginFailed(LoginException exp, AbstractDriverManagementWorker worker) {
		LogEx.w("AddDriverbyDinManagementWorker-CheckDodriver-Failed:" + exp.getMessage());
	}

	@Override
	public void onLoginFinished(Driver driver, LoginData loginProps) {
		LogEx.w("AddDriverbyDinManagementWorker-CheckDodriver-Login-is-Possible");
		// Clears suppression before opening the login activity, so later attempts go straight to
		// the activity.
		setSuppressWarnings(false);
		startCodriverLoginActivity();
	}
}
