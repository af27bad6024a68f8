/*
 * Reports Ok or Failure depending on whether Bluetooth is switched on, checked when the timer set
 * up by the base class with the value 1000 finishes. No value rows are shown.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.bluetooth;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.BluetoothHelper;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractTimerBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.base.utils.timeout.ITimeoutHelper;

import java.util.LinkedHashMap;

public class BluetoothEnabledWorkshopTest extends AbstractTimerBasedWorkshopTest {

	public BluetoothEnabledWorkshopTest(ITimeoutHelper timeoutHelper, ContextWrapper context) {
		super(R.string.workshop_test_bluetooth_enabled_title, timeoutHelper, 1000, context);
	}

	@Override
	public LinkedHashMap<String, String> getValues() {
		return null;
	}

	@Override
	protected void onTimerFinished() {
		// This is only an on/off check; adapter configuration and the live connection are tested
		// separately in the same category.
		if(BluetoothHelper.isBluetoothEnabled()) {
			setStateAndNotifyOnChange(WorkshopTestState.Ok);
		} else {
			setStateAndNotifyOnChange(WorkshopTestState.Failure);
		}
	}
}
