/*
 * Each call sets up its own short binding: the bundle is turned into an Android Bundle only once
 * the service has connected, handed over through the remote process call, and the binding is
 * released inside that same callback. Nothing stays bound between calls, so each forward pays for
 * a fresh bind.
 */
package de.obvitix.mobile.android.spedionapp.model.bundle;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import de.obvitix.mobile.android.spedionapp.model.bundle.process.AbstractProcessBundle;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingService;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Hands one process bundle to the DataProcessingService from code that holds no connection to it
 * (receivers, static helpers). It binds to the service, passes the bundle on and unbinds again.
 */
public class ProcessBundleForwarder {

	public static void sendProcessBundle(final AbstractProcessBundle processBundle, Context context) {
		// The application context outlives the receiver or helper that calls this, and
		// unbindService must use the same context that bound.
		final Context appContext = context.getApplicationContext();
		ServiceConnection connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// The exception is caught so that the unbind below still runs when the remote call
				// fails.
				try {
					IDataProcessingService.Stub.asInterface(service).process(processBundle.buildBundle());
				} catch (Exception e) {
					LogEx.e("Exception: ", e);
				}
				// Releasing here ties the binding to exactly one delivered bundle; with
				// BIND_AUTO_CREATE the service may stop again once no one else is bound.
				appContext.unbindService(this);
			}

			// Left empty because the binding is already released after the one call.
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}
		};
		Intent intent = new Intent(appContext, DataProcessingService.class);
		intent.setAction(IDataProcessingService.class.getName());
		// On false the connection never fires, so the bundle is only logged and dropped, with no
		// retry.
		if (!appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
			LogEx.e("DataProcessingService could not be bound to forward " + processBundle.getClass().getSimpleName());
		}
	}
}
