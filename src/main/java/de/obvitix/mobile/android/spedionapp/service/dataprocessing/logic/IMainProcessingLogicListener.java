package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

/**
 * Told each time the main processing logic has put a message into the outgoing queue.
 */
public interface IMainProcessingLogicListener {

	void onMessageSavedInOutgoingQueue();
}
