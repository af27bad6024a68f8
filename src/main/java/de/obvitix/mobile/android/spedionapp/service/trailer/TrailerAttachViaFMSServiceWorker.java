/*
 * Feeds FMS data into a TrailerViaFMSFilter, which detects trailers from their FMS trailer tag.
 * Between start and stop, the worker is registered with the FMS manager as a data listener, and
 * each data change is passed directly to the filter. Whether the worker is enabled is read from a
 * boolean preference, and reloadTrailers lets callers make the filter reload its vehicle
 * management data.
 */
package de.obvitix.mobile.android.spedionapp.service.trailer;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsDataListener;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.util.handler.SeperateThreadHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class TrailerAttachViaFMSServiceWorker implements IServiceWorker , IFmsDataListener{
	protected boolean isStarted = false;
	protected final SeperateThreadHandler separateThreadHandler;
	protected final ContextWrapper contextWrapper;
	protected final DataProcessingService dataProcessingService;
	private final IFmsManager fmsManager;

	private final TrailerViaFMSFilter filter;
	public TrailerAttachViaFMSServiceWorker(final DataProcessingService dataProcessingService, final IFmsManager fmsManager, IMainProcessingLogic mainProcessingLogic,
										 ContextWrapper contextWrapper) {
		super();
		this.separateThreadHandler = new SeperateThreadHandler("TrailerServiceWorker ");
		this.fmsManager = fmsManager;
		this.contextWrapper = contextWrapper;
		this.dataProcessingService = dataProcessingService;
		// Passing false means the filter is built with manual activation processing off.
		filter = new TrailerViaFMSFilter(this.contextWrapper, mainProcessingLogic, dataProcessingService,false);
        LogEx.v("FMSTrailer: init");
    }	

	

	@Override
	public void dispose() {
	}

	@Override
	public boolean isEnabled() {
		// The preference is read on every call, so a change takes effect the next time the worker
		// is asked.
		return PrefsHelper.loadBooleanPref(this.contextWrapper, "TRAILER_MANAGEMENT_AUTOMATIC_FMS_TRAILER_DETECTION_NORMAL_VERSION_ENABLED");
	}

	
	@Override
	public void onFmsDataChange(FmsData fmsData) {
		filter.fmsDataChanged(fmsData);
	}

	@Override
	public void onFmsDataTimeout() {
		
	}
	public void reloadTrailers() {
		filter.reloadVehicleManagementData();
	}

	@Override
	public void start() {
		// The flag is set before registering, and stop unregisters before clearing it.
		this.isStarted = true;
		fmsManager.registerFmsDataListener(this);
		LogEx.v("FMSTrailer: start");
	}

	@Override
	public void stop() {
		LogEx.v("FMSTrailer stop");
		fmsManager.unregisterFmsDataListener(this);
		this.isStarted = false;
	}

}
