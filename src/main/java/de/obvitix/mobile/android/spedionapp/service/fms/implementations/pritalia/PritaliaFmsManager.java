/*
 * Reads FMS and D8 data over WLAN through the inherited AbstractWlanFmsManager machinery. It
 * supplies an HTTP query for the data and a PritaliaFmsParser that turns each response into
 * FmsData. The base URL comes from the PRITALIA_BASE_URL preference, with the constant as the
 * fallback. getType reports the D8 variant when the inherited useD8 flag is set.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.implementations.pritalia;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionManager;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsParser;
import de.obvitix.mobile.android.spedionapp.service.fms.IRawDataSendingFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.connection.wlan.HttpConnector;
import de.obvitix.mobile.android.spedionapp.service.fms.connection.wlan.HttpQuery;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FMSManagerType;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.AbstractWlanFmsManager;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class PritaliaFmsManager extends AbstractWlanFmsManager implements IRawDataSendingFmsManager {

	/**
	 * Every request goes to this address, unless the setting PRITALIA_BASE_URL names another.
	 */
	public static final String PRITALIA_BASE_URL = "http://10.1.0.1/obvitix/";
	/**
	 * File name handed to HttpConnector for its connection log.
	 */
	public static final String PRITALIA_CONNECTION_LOG = "PritaliaConnectionLog.txt";

	/**
	 * A single parser instance, created in the constructor and returned by every getParser call.
	 */
	private PritaliaFmsParser parser;

	public PritaliaFmsManager(ContextWrapper contextWrapper,
								WifiConnectionManager wifiConnectionManager, IMainProcessingLogic mainLogic, boolean useD8Data) {
		super(contextWrapper, wifiConnectionManager, mainLogic, useD8Data);
		parser = new PritaliaFmsParser();
	}

	@Override
	protected IFmsParser getParser() {
		return parser;
	}

	@Override
	protected HttpConnector setupHttpConnector(ContextWrapper contextWrapper,
											   WifiConnectionManager wifiConnectionManager) {
		// Asks for the FMS, D8 and status sections that PritaliaFmsParser reads.
		HttpQuery request = new HttpQuery("FMSData");
		request.addParameter("obvitix_fms", "true");
		request.addParameter("obvitix_d8", "true");
		request.addParameter("obvitix_status", "true");
		// The saved PRITALIA_BASE_URL preference replaces the default constant when one is stored;
		// the 1000 and the log file name are passed to HttpConnector unchanged.
		HttpConnector connector = new HttpConnector(PrefsHelper.loadString(contextWrapper, "PRITALIA_BASE_URL", PRITALIA_BASE_URL), request, contextWrapper,
				wifiConnectionManager, 1000, PRITALIA_CONNECTION_LOG, null);
		return connector;
	}

	@Override
	public boolean canDeliverTireInfo() {
		return false;
	}

	@Override
	public FMSManagerType getType() {
		// useD8 is inherited state; when it is true the type is PritaliaFmsManagerUseD8, and when
		// it is false the type is the plain PritaliaFmsManager.
		return useD8 ? FMSManagerType.PritaliaFmsManagerUseD8 : FMSManagerType.PritaliaFmsManager;
	}

}
