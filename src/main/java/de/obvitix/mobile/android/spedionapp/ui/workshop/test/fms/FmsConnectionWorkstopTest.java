/*
 * Judges the live FMS connection from periodic FMS summaries and, while the data is fresh, shows
 * the latest parse time, odometer and engine hours. onFMSSummary sets Failure when the summary has
 * no FMS values or when neither Bluetooth nor the main Wi-Fi is connected. Otherwise it grades the
 * age of the last parse against multiples of the publisher's refresh interval. Whenever the result
 * is not Ok the value map is emptied, and listeners are notified after every summary. FMS error
 * events only set warnings and leave the state as it is.
 */
package de.obvitix.mobile.android.spedionapp.ui.workshop.test.fms;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionState;
import de.obvitix.mobile.android.spedionapp.service.dtoc.DtcoRemoteDownloadStateInfo;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerState;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsSummary;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.OdometerIsZeroFmsErrorEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.event.TotalFuelIsZeroFmsErrorEvent;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.AbstractServiceBasedWorkshopTest;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.IServiceDataPublisher;
import de.obvitix.mobile.android.spedionapp.ui.workshop.test.WorkshopTestState;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.LinkedHashMap;

public class FmsConnectionWorkstopTest extends AbstractServiceBasedWorkshopTest {

	private final LinkedHashMap<String, String> values = new LinkedHashMap<String, String>();
	private final ContextWrapper context;

	public FmsConnectionWorkstopTest(final IServiceDataPublisher serviceDataPublisher, ContextWrapper context) {
		super(R.string.workshop_test_fms_connection_title, serviceDataPublisher, context);
		this.context = context;
	}

	@Override
	public void onDataserviceConnected(final IBundlePublisher connectedDataService) {

	}

	@Override
	public void onFMSSummary(final FmsSummary fmsSummary) {
		final FmsData fmsdata = fmsSummary.fmsdata;
		if ((fmsdata != null) && fmsdata.hasFMSValues()) {
			// The interval is read again on each summary, so the age thresholds follow any change
			// to it.
			final int refreshIntervall = getServiceDataPublisher().getRefreshIntervall();
			final long durationFromNowAsLong = DateUtilities.getDurationFromNowAsLong(fmsSummary.fmsdata.Time_Parsing);
			final FmsManagerState state = fmsSummary.state;

			// Failure only when both links are down; Bluetooth CONNECTED or ConnectedToMainWifi
			// alone is enough to go on to the age check.
			if ((state.bluetoothState != BluetoothState.CONNECTED) && (state.wifiConnectionState != WifiConnectionState.ConnectedToMainWifi)) {
				setStateAndNotifyOnChange(WorkshopTestState.Failure);
			} else {

				// Example: a refresh interval of 10 gives Ok for ages below 30, Changeing for 30
				// to 59, and Failure from 60 up.
				if (durationFromNowAsLong < (refreshIntervall * 3)) {
					setStateAndNotifyOnChange(WorkshopTestState.Ok);
					setWarning(null);
					setFmsValues(fmsSummary);
				} else if (durationFromNowAsLong < (refreshIntervall * 6)) {
					setStateAndNotifyOnChange(WorkshopTestState.Changeing);
				} else {
					setStateAndNotifyOnChange(WorkshopTestState.Failure);
				}
			}
		} else {
			setStateAndNotifyOnChange(WorkshopTestState.Failure);
		}

		// Clearing here keeps old readings from showing once the data ages or the link drops; a
		// Changeing result clears them too.
		if (getState() != WorkshopTestState.Ok) {
			this.values.clear();
		}
		// Runs on every summary, even when the state did not change, so listeners also see
		// refreshed values.
		notifyTestChangeListeners();
	}

	private void setFmsValues(final FmsSummary fmsSummary) {
		// Keys are localized labels. The LinkedHashMap keeps their first insertion order, so later
		// summaries overwrite the values in place and the display order stays time, odometer,
		// engine hours.
		this.values.put(this.context.getString(R.string.lbl_info_fms_time), DateUtilities.toString(fmsSummary.fmsdata.Time_Parsing));
		this.values.put(this.context.getString(R.string.lbl_info_fms_odometer), fmsSummary.fmsdata.getFMSTotalDistance() + " km"); //$NON-NLS-1$
		this.values.put(this.context.getString(R.string.lbl_info_fms_engine_hours), fmsSummary.fmsdata.Engine_Hours + " h"); //$NON-NLS-1$
	}

	@Override
	public void onFmsErrorEvent(final IFmsEvent event) {
		// Warnings set here stay until an Ok summary clears them with setWarning(null).
		if (event instanceof OdometerIsZeroFmsErrorEvent) {
			setWarning(getContext().getString(R.string.workshop_test_fms_connection_odometer_zero));
		} else if (event instanceof TotalFuelIsZeroFmsErrorEvent) {
			setWarning(getContext().getString(R.string.workshop_test_fms_connection_total_fuel_zero));
		}
	}

	@Override
	public LinkedHashMap<String, String> getValues() {
		return this.values;
	}

	@Override
	public void onDtcoRemoteDownloadStateInfo(final DtcoRemoteDownloadStateInfo dtcoRemoteDownloadStateInfo) {
	}
}
