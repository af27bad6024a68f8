package de.obvitix.mobile.android.spedionapp.ui.login;

import de.obvitix.mobile.android.spedionapp.service.communication.CommunicationServiceException;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;

/**
 * The login tasks' access to the data processing service of the screen that runs them.
 */
public interface IDataServiceProviderAccessor extends IBundlePublisher {

	void connect();

	void disconnect();

	/**
	 * Tells the service to restart its workers after a login that did not change the settings.
	 */
	void onLoginWithoutPrefsChange();

	/**
	 * Size of the service's outgoing message queue as last reported, or null if not reported
	 * since the last reset.
	 */
	Integer getOutgoingQueueSize();

	/**
	 * Forgets the last reported queue size and send error.
	 */
	void resetQutgoingQueueSize();

	/**
	 * The error of the last failed send of the outgoing queue, or null.
	 */
	CommunicationServiceException getLastMessageSendException();

	/**
	 * Whether the forced document synchronisation has finished since the last reset.
	 */
	boolean hasFinishedDocumentSync();

	void resetFinishedDocumentSyncState();
}
