package de.obvitix.mobile.android.spedionapp.model.msg.definition;

import de.obvitix.mobile.android.spedionapp.service.communication.CommunicationServiceException;

/**
 * Told by the communication service when sending a message has failed.
 */
public interface IMessageTransmissionFailedListener {

	void onTransmissionFailed(IMessage message, CommunicationServiceException lastMessageSendException);
}
