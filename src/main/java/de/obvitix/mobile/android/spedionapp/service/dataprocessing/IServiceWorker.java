package de.obvitix.mobile.android.spedionapp.service.dataprocessing;

/**
 * A component hosted by the DataProcessingService. The service builds its workers in onCreate,
 * starts the enabled ones in insertion order and stops and disposes all of them in reverse order
 * on shutdown.
 */
public interface IServiceWorker {

	/**
	 * Only enabled workers are started by the service.
	 */
	boolean isEnabled();

	void start();

	void stop();

	/**
	 * Releases what the worker holds; called after stop when the service shuts down.
	 */
	void dispose();
}
