package de.obvitix.mobile.android.spedionapp.model.msg.text;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One acknowledgement of an outgoing message: when, which kind (the TYP of the acknowledging
 * message, see TextMessageType) and from whom.
 */
@Root(name = "HistoryEntry", strict = false)
public class MessageHistoryEntry implements Serializable {

	private static final long serialVersionUID = 4480193573186906221L;

	@Attribute(name = "date", required = false)
	public Date date;

	@Attribute(name = "state", required = false)
	public int state;

	@Attribute(name = "from", required = false)
	public String from;

	public MessageHistoryEntry() {
	}

	public MessageHistoryEntry(Date date, int state, String from) {
		this.date = date;
		this.state = state;
		this.from = from;
	}
}
