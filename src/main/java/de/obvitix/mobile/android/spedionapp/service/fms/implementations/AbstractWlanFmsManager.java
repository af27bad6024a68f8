/*
 * Receives FMS data over HTTP through an HttpConnector tied to a Wi-Fi connection, and publishes
 * it as the manager's current FMS data. Subclasses supply the parser and build the connector. The
 * constructor creates the connector only when a WifiConnectionManager is passed in. Each received
 * payload then goes through the listener below: it is sent to raw-data listeners, parsed,
 * converted, marked with the D8 flag, filtered against the previous record and stored. start must
 * run before stop, and stop undoes start's steps in reverse order. The useD8 flag both marks every
 * parsed record and changes the filter list.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionManager;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionState;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerInternalState;
import de.obvitix.mobile.android.spedionapp.service.fms.FmsManagerState;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsParser;
import de.obvitix.mobile.android.spedionapp.service.fms.IRawDataSendingFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.connection.wlan.HttpConnector;
import de.obvitix.mobile.android.spedionapp.service.fms.connection.wlan.HttpConnectorResult;
import de.obvitix.mobile.android.spedionapp.service.fms.connection.wlan.IHttpConnectorListener;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.ParserErrorFmsErrorEvent;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.FmsDataFilterType;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.FmsFilterDefinition;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public abstract class AbstractWlanFmsManager extends AbstractFmsManager implements IRawDataSendingFmsManager {

	/**
	 * Registered on the connector by start and removed by stop. The raw string reaches raw-data
	 * listeners before parsing, so they get it even when the parser throws.
	 */
	private final IHttpConnectorListener httpConnectorListener = new IHttpConnectorListener() {

		@Override
		public void onContentReceived(HttpConnectorResult content) {
			if (content != null) {
				try {
					String data = content.data;
					if (data != null) {
						notifyRawFmsDataListeners(content.data);
						FmsData fmsData = getParser().parseFmsData(content.data);

						// A null parse result skips conversion and filtering, but setFmsData is
						// still called with null below.
						if (fmsData != null) {
							fmsData = convertFmsData(fmsData);
							fmsData.RAW_STRING_FROM_FMS = content.data;
							fmsData.useD8Values = useD8;
							// The filter compares the new record with the one stored so far, and
							// its result replaces the new record.
							fmsData = fmsDataFilter.filter(getFmsData(), fmsData);
						}

						setFmsData(fmsData);
					}
				} catch (Exception e) {
					notifyFmsEventListener(new ParserErrorFmsErrorEvent());
					LogEx.e("Error at processing data", e);
				}
			}

		}
	};
	/**
	 * Stays null when the constructor gets no WifiConnectionManager. isEnabled reports exactly
	 * this, and start and stop expect it to be set.
	 */
	protected HttpConnector httpConnector;

	private WifiConnectionManager wifiConnectionManager;

	/**
	 * Final and set before the connector and filters are built, so it is fixed for the manager's
	 * lifetime.
	 */
	protected final boolean useD8;

	public AbstractWlanFmsManager(final ContextWrapper contextWrapper, WifiConnectionManager wifiConnectionManager,
			IMainProcessingLogic logic, boolean useD8) {
		super(logic);
		this.useD8 = useD8;
		if (wifiConnectionManager != null) {
			this.wifiConnectionManager = wifiConnectionManager;
			// setupHttpConnector runs from this constructor, so subclass field initialisers have
			// not yet run when it is called.
			httpConnector = setupHttpConnector(contextWrapper, wifiConnectionManager);
		}
		initFmsDataFilter();

	}

	/**
	 * Works on the passed definition in place. In D8 mode the four zero-value filters are removed
	 * by name and the D8 zero filter is put first. For example, [ZeroOdometerFmsDataFilter, X]
	 * becomes [AllD8DataZeroFmsDataFilter, X].
	 */
	@Override
	protected void addFmsDataFilters(FmsFilterDefinition fmsFilterDefinition) {
		// With D8 values, the zero-value FMS filters are replaced by the D8 variant
		if (useD8 && fmsFilterDefinition != null && fmsFilterDefinition.FilterList != null) {
			fmsFilterDefinition.FilterList.remove(FmsDataFilterType.AllFMSDataZeroFmsDataFilter.name());
			fmsFilterDefinition.FilterList.remove(FmsDataFilterType.ZeroTotalFuelFmsDataFilter.name());
			fmsFilterDefinition.FilterList.remove(FmsDataFilterType.ZeroEngineHoursFmsDataFilter.name());
			fmsFilterDefinition.FilterList.remove(FmsDataFilterType.ZeroOdometerFmsDataFilter.name());

			fmsFilterDefinition.FilterList.add(0, FmsDataFilterType.AllD8DataZeroFmsDataFilter.name());
		}
		super.addFmsDataFilters(fmsFilterDefinition);
	}

	@Override
	public void dispose() {
		if (httpConnector != null) {
			httpConnector.dispose();
		}
		super.dispose();
	}

	@Override
	protected String getFmsAdapterAddress() {
		// Uses the SSID of the main Wi-Fi network as the adapter address, so it needs a
		// WifiConnectionManager to be set.
		return wifiConnectionManager.getMainWifiSSID();
	}

	@Override
	public FmsManagerState getStatus() {
		// Bluetooth is always reported as disabled. Only the Wi-Fi state varies, and it is Unknown
		// when there is no connection manager.
		FmsManagerState fmsManagerStatus = new FmsManagerState(BluetoothState.BLUETOOTHDISABLED, FmsManagerInternalState.WIFI_BASED);
		if (wifiConnectionManager != null) {
			fmsManagerStatus.wifiConnectionState = wifiConnectionManager.getState();
		} else {
			fmsManagerStatus.wifiConnectionState = WifiConnectionState.Unknown;
		}
		return fmsManagerStatus;
	}

	@Override
	public boolean isEnabled() {
		return httpConnector != null;
	}

	public void reset() {

	}

	@Override
	public void start(String commonName) {
		start();

	}

	@Override
	public void startAggregation(String commonName) {

	}

	@Override
	public void stop() {
		// The callback is removed before the connector stops, which is the reverse of start.
		httpConnector.removeCallback(httpConnectorListener);
		httpConnector.stop();
	}

	@Override
	public void stopAggregation() {

	}

	@Override
	public void start() {
		httpConnector.start();
		httpConnector.addCallback(httpConnectorListener);
	}

	protected abstract IFmsParser getParser();
	protected abstract HttpConnector setupHttpConnector(final ContextWrapper contextWrapper, WifiConnectionManager wifiConnectionManager);
}
