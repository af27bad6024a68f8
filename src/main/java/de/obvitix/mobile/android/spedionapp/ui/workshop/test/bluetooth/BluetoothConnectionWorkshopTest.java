/*
 * Maps the Bluetooth state in each FMS summary pushed through the service publisher onto the test
 * state: connected gives Ok, connecting gives Changeing, and anything else gives Failure. The test
 * shows no value rows and does nothing on the remote-download and data-service callbacks.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.bluetooth;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoRemoteDownloadStateInfo;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractServiceBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;

import java.util.LinkedHashMap;

public class BluetoothConnectionWorkshopTest extends AbstractServiceBasedWorkshopTest {

	public BluetoothConnectionWorkshopTest(IServiceDataPublisher publisher, ContextWrapper context) {
		super(R.string.workshop_test_bluetooth_connection_title, publisher, context);
	}

	@Override
	public void onFMSSummary(FmsSummary fmsSummary) {
		// A null summary leaves the current state unchanged instead of counting as a failure.
		if(fmsSummary != null) {
			BluetoothState state = fmsSummary.state.bluetoothState;
			if(state == BluetoothState.CONNECTED) {
				setStateAndNotifyOnChange(WorkshopTestState.Ok);
			} else if(state == BluetoothState.CONNECTING) {
				setStateAndNotifyOnChange(WorkshopTestState.Changeing);
			} else {
				// Every other state, including a null bluetoothState, is reported as a failure.
				setStateAndNotifyOnChange(WorkshopTestState.Failure);
			}
		}
	}

	@Override
	public LinkedHashMap<String, String> getValues() {
		// null signals that this test has no value rows in any mode.
		return null;
	}

	@Override
	public void onDtcoRemoteDownloadStateInfo(DtcoRemoteDownloadStateInfo info) {
	}

	@Override
	public void onDataserviceConnected(IBundlePublisher publisher) {
	}
}
