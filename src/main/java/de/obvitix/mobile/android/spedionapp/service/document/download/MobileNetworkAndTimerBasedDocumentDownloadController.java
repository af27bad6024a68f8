/*
 * Triggers DocumentManagementService.syncAndDownloadInBackground from three places: the periodic
 * process() hook of the interval base class, the network callback, and direct calls to
 * checkDocumentDownloadManually. The getters for alarm ID, receiver class and interval supply the
 * base class with its schedule. start() and stop() extend the base class's behaviour with
 * registering and unregistering the default-network callback; the flag ensures each happens once
 * per start/stop pair. Whether anything runs is decided by the service's isEnabled.
 */
package de.obvitix.mobile.android.spedionapp.service.document.download;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.net.Network;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.alarm.DocumentDownloadAlarmRecieverService;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.AbstractIntervalGenerator;
import de.obvitix.mobile.android.spedionapp.service.device.gps.intervall.AbstractTimespanIntervalGenerator;
import de.obvitix.mobile.android.spedionapp.service.document.DocumentManagementService;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Starts the document sync and download every DOWNLOAD_INTERVAL (alarm 113), whenever a network
 * becomes available, and on request (checkDocumentDownloadManually).
 */
public class MobileNetworkAndTimerBasedDocumentDownloadController extends AbstractTimespanIntervalGenerator {

	/**
	 * One hour in ms.
	 */
	private static final int DOWNLOAD_INTERVAL = 60 * 60 * 1000;

	private final DocumentManagementService documentManagementService;
	private final ContextWrapper context;
	/**
	 * Guards against double registration, because ConnectivityManager rejects registering the same
	 * callback twice and unregistering one that is not registered. It also makes repeated start or
	 * stop calls harmless.
	 */
	private boolean networkCallbackRegistered = false;

	/**
	 * Called on a system thread each time a new default network appears. Right after registration
	 * it is also called for a network that is already up, so start() while online triggers one
	 * check at once.
	 */
	private final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
		@Override
		public void onAvailable(Network network) {
			LogEx.v("Network available -> check documents");
			checkDocumentDownloadManually();
		}
	};

	public MobileNetworkAndTimerBasedDocumentDownloadController(DocumentManagementService documentManagementService, ContextWrapper context) {
		this.documentManagementService = documentManagementService;
		this.context = context;
	}

	public void checkDocumentDownloadManually() {
		// Hands the work to the service's background sync, so neither the alarm path nor the
		// connectivity callback thread blocks.
		documentManagementService.syncAndDownloadInBackground();
	}

	@Override
	protected int getAlarmID() {
		return AbstractIntervalGenerator.MobileNetworkAndTimerBasedDocumentDownloadController;
	}

	@Override
	protected Class<?> getGenaratorClass() {
		return DocumentDownloadAlarmRecieverService.class;
	}

	@Override
	protected int getTimerIntervall() {
		return DOWNLOAD_INTERVAL;
	}

	@Override
	protected void process() {
		checkDocumentDownloadManually();
	}

	@Override
	public boolean isEnabled() {
		// The controller follows the service's enabled state instead of keeping its own.
		return documentManagementService.isEnabled();
	}

	@Override
	public void start() {
		// The base class's start runs first; the network callback is then added on top of it.
		super.start();
		if (!networkCallbackRegistered) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			connectivityManager.registerDefaultNetworkCallback(networkCallback);
			networkCallbackRegistered = true;
		}
	}

	@Override
	public void stop() {
		super.stop();
		if (networkCallbackRegistered) {
			// The same system service is fetched again, so stop() does not rely on an instance
			// kept from start().
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			connectivityManager.unregisterNetworkCallback(networkCallback);
			networkCallbackRegistered = false;
		}
	}
}
