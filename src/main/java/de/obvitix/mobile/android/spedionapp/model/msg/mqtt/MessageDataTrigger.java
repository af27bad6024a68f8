package de.obvitix.mobile.android.spedionapp.model.msg.mqtt;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Payload of the push message that tells the app to fetch its messages now.
 */
@Root(name = "MessageDataTrigger", strict = false)
public class MessageDataTrigger {

	/**
	 * When the server sent the trigger, in German date format.
	 */
	@Element(name = "Timestamp", required = false)
	public String timestamp;
}
