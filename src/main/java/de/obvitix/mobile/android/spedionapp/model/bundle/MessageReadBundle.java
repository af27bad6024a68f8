package de.obvitix.mobile.android.spedionapp.model.bundle;

import android.os.Bundle;

/**
 * What the message read screen shows of one text message. It travels as the extras of the intent
 * that starts the screen: getBundle writes them, getMessageReadBundle reads them back.
 */
public class MessageReadBundle {

	public String label;
	public String datetime;
	public String sender;
	public String messagetext;
	/**
	 * The name of the message's DataType.
	 */
	public String dataType;
	public int messageType;
	/**
	 * The message itself in the binary form of serializeToBinary; null if that failed.
	 */
	public byte[] textMessageObject;

	public static MessageReadBundle getMessageReadBundle(Bundle b) {
		MessageReadBundle result = new MessageReadBundle();
		result.label = b.getString("label");
		result.datetime = b.getString("datetime");
		result.sender = b.getString("sender");
		result.messagetext = b.getString("messagetext");
		result.dataType = b.getString("dataType");
		result.messageType = b.getInt("messageType");
		result.textMessageObject = b.getByteArray("textMessageObject");
		return result;
	}

	public Bundle getBundle() {
		Bundle b = new Bundle();
		b.putString("label", label);
		b.putString("datetime", datetime);
		b.putString("sender", sender);
		b.putString("messagetext", messagetext);
		b.putString("dataType", dataType);
		b.putInt("messageType", messageType);
		b.putByteArray("textMessageObject", textMessageObject);
		return b;
	}
}
