/*
 * Tracks whether the D8 link to the tachograph delivers data and shows the numberplate and both
 * driver-card slots as value rows. The input that drives it is fixed by the flag given at
 * construction. Without the Truckbox manager, each FMS summary decides the state and fills or
 * clears the rows, while D8 OK and failure events only change the state and the warning. With it,
 * summaries are ignored and only Truckbox D8 OK events set Ok and fill the rows.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.d8;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionState;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoRemoteDownloadStateInfo;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.service.fms.event.D8DataFailureFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.D8DataOKFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TruckboxD8DataOKFmsEvent;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractServiceBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

import java.util.LinkedHashMap;

public class D8ConnectionWorkstopTest extends AbstractServiceBasedWorkshopTest {

	/**
	 * getValues hands out this same instance, so callers see later puts and clears.
	 */
	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
	private final ContextWrapper context;
	private final boolean hasTruckboxFmsManager;

	public D8ConnectionWorkstopTest(IServiceDataPublisher publisher, ContextWrapper context, boolean hasTruckboxFmsManager) {
		super(R.string.workshop_test_d8_connection_title, publisher, context);
		this.context = context;
		this.hasTruckboxFmsManager = hasTruckboxFmsManager;
	}

	@Override
	public void onFMSSummary(FmsSummary fmsSummary) {
		if(!this.hasTruckboxFmsManager) {
			if(fmsSummary.fmsdata != null) {
				// A link over either Bluetooth or the main Wi-Fi counts; with neither, the test
				// fails.
				if((fmsSummary.state.bluetoothState == BluetoothState.CONNECTED || fmsSummary.state.wifiConnectionState == WifiConnectionState.ConnectedToMainWifi)) {
					// If the transport is up but no D8 link is reported, the state is left as it
					// is, so a previous Ok and its rows survive.
					if(fmsSummary.fmsdata.isConnectedToDTCOViaD8()) {
						// Clearing the warning removes the note set by a D8 OK event.
						setWarning(null);
						setStateAndNotifyOnChange(WorkshopTestState.Ok);
						values.put(this.getContext().getString(R.string.workshop_test_d8_connection_numberplate), fmsSummary.fmsdata.Vehicle_Registration);
						values.put(this.getContext().getString(R.string.workshop_test_d8_connection_driver_card_slot_1), translateBoolean(fmsSummary.fmsdata.D8_TCO_Driver_1_Present));
						values.put(this.getContext().getString(R.string.workshop_test_d8_connection_driver_card_slot_2), translateBoolean(fmsSummary.fmsdata.D8_TCO_Driver_2_Present));
					}
				} else {
					setStateAndNotifyOnChange(WorkshopTestState.Failure);
				}
			} else {
				setStateAndNotifyOnChange(WorkshopTestState.Failure);
			}
			// Rows are kept only while the state is Ok, so after a failure no old plate or card
			// values stay visible.
			if(this.getState() != WorkshopTestState.Ok) {
				values.clear();
			}
			// Listeners are notified again after the rows may have changed, even if the state
			// itself did not.
			this.notifyTestChangeListeners();
		}
	}

	@Override
	public LinkedHashMap<String, String> getValues() {
		return this.values;
	}

	@Override
	public void onFmsErrorEvent(IFmsEvent event) {
		if(this.hasTruckboxFmsManager) {
			// On the Truckbox path every other event type is ignored.
			if(event instanceof TruckboxD8DataOKFmsEvent) {
				TruckboxD8DataOKFmsEvent e = (TruckboxD8DataOKFmsEvent)event;
				setWarning(null);
				// Only this call passes TRUCKBOX_STATE_TIMEOUT along with Ok; every other state
				// change uses the plain call.
				setStateAndNotifyOnChange(WorkshopTestState.Ok, AbstractWorkshopTest.TRUCKBOX_STATE_TIMEOUT);
				values.put(this.getContext().getString(R.string.workshop_test_d8_connection_numberplate), e.numberplate);
				values.put(this.getContext().getString(R.string.workshop_test_d8_connection_driver_card_slot_1), translateBoolean(e.driver1Present));
				values.put(this.getContext().getString(R.string.workshop_test_d8_connection_driver_card_slot_2), translateBoolean(e.driver2Present));
				// Notifies a second time because the rows were filled after the state change.
				this.notifyTestChangeListeners();
				return;
			}
		} else {
			if(event instanceof D8DataOKFmsEvent) {
				// Acts only on a change into Ok: it sets the branded note as a warning but fills
				// no rows, which come from the next summary, and that summary clears the note
				// again.
				if(this.getState() != WorkshopTestState.Ok) {
					setWarning(CompanyBrandingHelper.replaceAppName(this.getContext(), R.string.workshop_test_d8_connection_conn_ok));
					setStateAndNotifyOnChange(WorkshopTestState.Ok);
					return;
				}
			} else if(event instanceof D8DataFailureFmsEvent) {
				// Acts only on a change into Failure; the rows are left for the next summary to
				// clear.
				if(this.getState() != WorkshopTestState.Failure) {
					setWarning(null);
					setStateAndNotifyOnChange(WorkshopTestState.Failure);
				}
			}
		}
	}

	@Override
	public void onDtcoRemoteDownloadStateInfo(DtcoRemoteDownloadStateInfo info) {
	}

	@Override
	public void onDataserviceConnected(IBundlePublisher publisher) {
	}
}
