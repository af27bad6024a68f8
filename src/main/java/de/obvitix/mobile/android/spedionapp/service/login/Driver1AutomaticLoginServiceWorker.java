/*
 * Runs the driver-1 side of automatic login, reading card data from slot 1 and driving the state
 * machine with stored login information. A runnable reloads the stored driver and fires logIn or
 * logOff; it repeats every 20000 ms while the worker is started. Because the state machine ignores
 * logIn once logged in and logOff once logged off, repeated polling does not cause transitions.
 * The state machine calls back into the driver queries, which read the driver loaded by the last
 * poll, and into the logoff methods, which send a logout process to the callbacks or first force
 * the dashboard to the front.
 */
package de.obvitix.mobile.android.spedionapp.service.login;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.model.bundle.process.AutomaticLogoutProcessBundle;
import de.obvitix.mobile.android.spedionapp.model.data.DataType;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.DriverLoginType;
import de.obvitix.mobile.android.spedionapp.model.login.LogOutReason;
import de.obvitix.mobile.android.spedionapp.service.action.statemachine.IActionManager;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class Driver1AutomaticLoginServiceWorker extends AutomaticLoginServiceWorker {

	public static final String Driver1 = "Driver1";
	@Override
	public String getDriverType() {
		return Driver1;
	}
	
	@Override
	public void doStartLoginActivity() {
			writeLog("Login Driver 1 - StartLoginActivity");
			
			Intent startLoginPage_1 = new Intent();
			startLoginPage_1.setPackage("de.obvitix.mobile.android.spedionapp");
			startLoginPage_1.addCategory(Intent.CATEGORY_DEFAULT);
			// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
			// an Activity.
			startLoginPage_1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			
			contextWrapper.startActivity(startLoginPage_1);
			
			turnScreenOn();
	}
	

	public void driverHasLogedOff()
	{
		LogEx.v("driverHasLogedOff");
		if (automaticLoginStateMachine != null)
		{
			automaticLoginStateMachine.logOff();
		}
	}
	@Override
	public void logOffDriver() {
		writeLog("Logoff Driver 1");
		
		// A normal logoff only tells the data-processing callbacks that the driver card was
		// removed; whatever acts on that bundle does the logoff itself.
		dataProcessingService.sendProcessToCallbacks(new AutomaticLogoutProcessBundle(LogOutReason.DRIVER_CARD_REMOVED).buildBundle(), DataType.INFO);
	}
	
	@Override
	public void logOffDriverForced() {
		writeLog("Logoff Driver 1 Forced");
		
		Intent relogin = new Intent(contextWrapper, DashboardActivity.class);
		// If starting the activity with CLEAR_TOP throws, the exception is logged and a plain
		// NEW_TASK start is tried; an exception from that retry is not caught.
		relogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		try
		{
			contextWrapper.startActivity(relogin);
		}
		catch(Exception e)
		{
			LogEx.e(e);
			CrashHandler.getInstance().logException(e);
			
			relogin = new Intent(contextWrapper, DashboardActivity.class);
			relogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			contextWrapper.startActivity(relogin);
		}
		
		turnScreenOn();
		
		try
		{
			// Waits 3 seconds after bringing the dashboard up before sending the normal logout; an
			// interrupt only prints its stack trace and the logoff still follows.
			Thread.sleep(3 * 1000);
		}
		catch(InterruptedException e)
		{
			e.printStackTrace();
		}
		logOffDriver();
	}
	private Driver currentDriver;
	/**
	 * currentDriver is assigned before logIn is fired, because logIn in DriverLoggedOff calls
	 * isDriverWithDin and isDriverWithManuallLogin, which read this field.
	 */
	private final Runnable driverCheckRunnable = new Runnable() {
		
		@Override
		public void run() {
			
			currentDriver = Driver.loadFromPreference(contextWrapper);
			LogEx.v("Current Driver = " + currentDriver);
			
			if (currentDriver != null)
			{
				LogEx.v("driverCheckRunnable-logIn");
				automaticLoginStateMachine.logIn();
			}
			else
			{
				LogEx.v("driverCheckRunnable-logOff");
				automaticLoginStateMachine.logOff();
			}
			
			// Rescheduling depends on isStarted at the end of each run, so polling stops after the
			// first run that finds the flag false.
			if( isStarted )
			    separateThreadHandler.getHandler().postDelayed( this, 20000);
		}
	};

	@Override
	public boolean isEnabled() {
		// Both preferences must be true; if either is false, automatic login for driver 1 is off.
		return PrefsHelper.loadBooleanPref(contextWrapper, "AUTOMATIC_DTOC_LOGIN_DRIVER_1_ENABLED") &&
				PrefsHelper.loadBooleanPref(contextWrapper, "VEHICLE_CHANGE_ONLY_BY_ADMINISTRATOR");
	}
	
	@Override
	protected String getDriverCardNumber(FmsData data) {
		return data.getDriverCardNumberInSlot1();
	}
	@Override
	protected Boolean isDriverCardInSlot(FmsData data) {
		
		return data.isDriverCardInSlot1();
	}
	
	@Override
	public boolean isDriverCardNumberOfCurrentDriver(String cardNumber) {
		// The card must be non-null before the comparison is delegated to the driver's new-card
		// detection, so a driver without a card number never matches.
		return  currentDriver.DriverCardNumber != null && currentDriver.isDriverCardNumberEqualWithNewCardDetection(cardNumber);
	}
	
	@Override
	public boolean isDriverWithDin() {
		return currentDriver.DriverCardNumber != null;
	}
	
	@Override
	public boolean isDriverWithManuallLogin() {
		return currentDriver.loginType == DriverLoginType.Manually;
	}
	
	public Driver1AutomaticLoginServiceWorker(IFmsManager fmsManager, IActionManager actionManager,
			DataProcessingService dataProcessingService, ContextWrapper contextWrapper) {
		super(fmsManager, actionManager, dataProcessingService, contextWrapper);
		
	}
	

	@Override
	public Runnable getDriverCheckRunnable() {
		return driverCheckRunnable;
	}
}
