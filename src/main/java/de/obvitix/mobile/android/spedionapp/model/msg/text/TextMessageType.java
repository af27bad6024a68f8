package de.obvitix.mobile.android.spedionapp.model.msg.text;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * The TYP values of text messages that acknowledge an outgoing message (see
 * AbstractTextMessage.getMessageStateByType).
 */
public class TextMessageType {

	public static final int RECEIVED_BY_OBVITIX = 5;
	public static final int READ = 6;
	public static final int RECEIVED_BY_TMS = 7;

	/**
	 * The text shown in the message history for an acknowledgement of this type.
	 */
	public static int getResourceId(int type) {
		switch (type) {
			case RECEIVED_BY_OBVITIX:
				return R.string.message_history_received_by_obvitix;
			case READ:
				return R.string.message_history_read;
			case RECEIVED_BY_TMS:
				return R.string.message_history_received_by_tms;
			default:
				return R.string.message_history_unknown;
		}
	}
}
