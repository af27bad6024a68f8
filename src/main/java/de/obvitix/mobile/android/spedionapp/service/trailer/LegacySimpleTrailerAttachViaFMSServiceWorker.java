/*
 * Passes every FMS data update to a TrailerViaFMSFilter while the simple automatic FMS trailer
 * detection preference is on. The worker holds no detection logic itself. start() registers it
 * with the FMS manager, each onFmsDataChange hands the data straight to the filter, and stop()
 * unregisters it again. FMS timeouts are ignored.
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

/**
 * This class is for the legacy way to recognize trailers.
 */
public class LegacySimpleTrailerAttachViaFMSServiceWorker implements IServiceWorker, IFmsDataListener {

	private final IFmsManager fmsManager;

	protected final ContextWrapper contextWrapper;

	protected final DataProcessingService dataProcessingService;

	protected boolean isStarted = false;

	protected final SeperateThreadHandler separateThreadHandler = new SeperateThreadHandler(
			"TrailerServiceWorker ");

	private final TrailerViaFMSFilter filter;

	public LegacySimpleTrailerAttachViaFMSServiceWorker(final DataProcessingService dataProcessingService,
			final IFmsManager fmsManager, final IMainProcessingLogic messageProcessingLogic,
			final ContextWrapper contextWrapper) {
		this.fmsManager = fmsManager;
		this.contextWrapper = contextWrapper;
		this.dataProcessingService = dataProcessingService;

		// Built once with the context, the main processing logic and the processing service, so
		// the filter can act on detections itself; the worker keeps no other reference to the
		// processing logic.
		filter = new TrailerViaFMSFilter(contextWrapper, messageProcessingLogic, dataProcessingService, true);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker#dispose()
	 */
	@Override
	public void dispose() {
		// not necessary
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker#isEnabled()
	 */
	@Override
	public boolean isEnabled() {
		// This one preference alone decides whether the worker runs.
		return PrefsHelper.loadBooleanPref(contextWrapper,
				"TRAILER_MANAGEMENT_AUTOMATIC_FMS_TRAILER_DETECTION_SIMPLE_VERSION_ENABLED");
	}

	@Override
	public void onFmsDataChange(final FmsData fmsData) {
		// Data is passed on unchanged and unchecked, so the filter sees each update in the order
		// the FMS manager delivers it.
		filter.fmsDataChanged(fmsData);
	}

	@Override
	public void onFmsDataTimeout() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker#start()
	 */
	@Override
	public void start() {
		// The flag is set before registering and cleared in stop() only after unregistering, so it
		// is true for the whole time data can arrive.
		isStarted = true;
		fmsManager.registerFmsDataListener(this);
		LogEx.v("FMSTrailer: start");
	}

	@Override
	public void stop() {
		LogEx.v("FMSTrailer stop");
		fmsManager.unregisterFmsDataListener(this);
		isStarted = false;
	}

}
