package de.obvitix.mobile.android.spedionapp.service.communication;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;

/**
 * Gets the messages a communication service has received from the server.
 */
public interface IMessageReciever {

	void process(IMessage message);
}
