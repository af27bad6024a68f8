package de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;

/**
 * Processes the received messages of one kind (text, tour, tour change, maintenance ...).
 */
public interface IMessageProcessingLogic {

	void processRecievedMessage(IMessage message);
}
