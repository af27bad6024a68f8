package de.obvitix.mobile.android.spedionapp.model.bundle.get;

import java.io.Serializable;

/**
 * The counter of one data type in a MessageSummary: unread incoming messages, not yet transmitted
 * outgoing messages, or the number of tours.
 */
public class MessageSummaryEntry implements Serializable {

	private static final long serialVersionUID = -7031524687112530046L;

	public int nrOfUnReadOrNotTransmittedMessagesOrNrOfTours;
}
