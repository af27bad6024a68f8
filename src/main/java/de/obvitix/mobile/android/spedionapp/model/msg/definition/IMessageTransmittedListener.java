package de.obvitix.mobile.android.spedionapp.model.msg.definition;

/**
 * Told by the communication service after a message has reached the server.
 */
public interface IMessageTransmittedListener {

	void onMessageTransmitted(IMessage message);
}
