package de.obvitix.mobile.android.spedionapp.ui;

import android.os.Bundle;

/**
 * Something that hands get and process bundles on to the data processing service: a screen bound
 * to the service, or the service itself.
 */
public interface IBundlePublisher {

	/**
	 * Sends a get bundle; the answer comes back to the get visitors of the clients.
	 */
	void sendGetBundle(Bundle getBundle);

	/**
	 * Sends a process bundle to be processed by the service.
	 */
	void sendProcessBundle(Bundle processBundle);

	/**
	 * Whether bundles are still waiting to be sent.
	 */
	boolean hasMsgInQueue();
}
