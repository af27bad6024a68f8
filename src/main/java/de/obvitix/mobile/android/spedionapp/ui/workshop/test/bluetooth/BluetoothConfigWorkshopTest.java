/*
 * Checks, when the timer set up by the base class with the value 1000 finishes, that a real FMS
 * adapter is enabled and that a well-formed Bluetooth MAC address is stored in the preferences,
 * then reports Ok or Failure. In Diagnosis mode the stored address is also shown as a value row.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.bluetooth;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerFactory;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractTimerBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestMode;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;

import java.util.LinkedHashMap;

public class BluetoothConfigWorkshopTest extends AbstractTimerBasedWorkshopTest {

	private final ContextWrapper context;
	private WorkshopTestMode testMode;
	
	public BluetoothConfigWorkshopTest(ITimeoutHelper timeoutHelper, ContextWrapper context, WorkshopTestMode testMode) {
		super(R.string.workshop_test_bluetooth_config_title, timeoutHelper, 1000, context);
		this.context = context;
		this.testMode = testMode;
	}

	/**
	 * The pattern accepts only six upper-case hex pairs joined by colons, such as
	 * "0A:1B:2C:3D:4E:5F"; lower-case digits, dashes or a missing preference (null) all fail.
	 */
	private boolean hasValidBluetoothMac() {
		String mac = PrefsHelper.loadPref(context, "MAC_ADRESS_OF_BLUETOOTH_FMS_ADAPTER");
		String regex = "^([0-9A-F]{2}:){5}[0-9A-F]{2}$";
		if(mac != null && mac.matches(regex)) {
			return true;
		}
		return false;
	}

	private boolean hasValidFMSAdapter() {
		return new FmsManagerFactory(context).isRealFmsEnabled();
	}

	@Override
	public LinkedHashMap<String, String> getValues() {
		// Only Diagnosis mode gets a value row; every other mode returns null rather than an empty
		// map.
		if(this.testMode == WorkshopTestMode.Diagnosis) {
			LinkedHashMap<String, String> ret = new LinkedHashMap<String, String>();
			ret.put(getString(R.string.workshop_test_bluetooth_config_mac_address), PrefsHelper.loadPref(context, "MAC_ADRESS_OF_BLUETOOTH_FMS_ADAPTER"));
			return ret;
		}
		return null;
	}

	@Override
	protected void onTimerFinished() {
		if(this.isValidBluetoothConfig()) {
			setStateAndNotifyOnChange(WorkshopTestState.Ok);
		} else {
			setStateAndNotifyOnChange(WorkshopTestState.Failure);
		}
	}

	private boolean isValidBluetoothConfig() {
		// The adapter check runs first and short-circuits, so the MAC preference is read only when
		// a real FMS is enabled.
		return hasValidFMSAdapter() && hasValidBluetoothMac();
	}
}
