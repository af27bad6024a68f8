package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;

/**
 * The central message processing of the service, as the workers use it: they send their messages
 * through it and learn when a message has been put into the outgoing queue.
 */
public interface IMainProcessingLogic {

	/**
	 * Completes the message (time, position, driver, vehicle, FMS values, ID) and puts it into the
	 * outgoing queue. Returns at once; the work is done on the send thread.
	 */
	void send(IMessage message);

	void addListener(IMainProcessingLogicListener listener);

	void removeListener(IMainProcessingLogicListener listener);

	DataProcessingService getDataProcessingService();

	/**
	 * @return true when messages are waiting and the server was not reached for longer than the
	 * configured time
	 */
	boolean isConnectionDown();
}
