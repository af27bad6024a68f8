package de.obvitix.mobile.android.spedionapp.model.action;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.Serializable;
import java.util.Calendar;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Tells an automatic choice whether now lies in the allowed time of day, from (inclusive) to
 * (exclusive), both "HH:mm". A window that passes midnight, such as 22:00 to 06:00, is allowed.
 */
@Root(name = "ExecutionTimeAllowedValueSelector", strict = false)
public class ExecutionTimeAllowedValueSelector implements IValueSelector, Serializable {

	private static final long serialVersionUID = 1735280843614552091L;

	@Attribute(name = "from")
	public String from;

	@Attribute(name = "to")
	public String to;

	/**
	 * "true" inside the window, otherwise "false".
	 */
	@Override
	public String GetValue() {
		Calendar now = Calendar.getInstance();
		now.setTime(DateUtilities.getActDateTime());
		int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		int start = toMinuteOfDay(from);
		int end = toMinuteOfDay(to);
		boolean allowed = start <= end ? (minute >= start && minute < end) : (minute >= start || minute < end);
		return Boolean.toString(allowed);
	}

	private static int toMinuteOfDay(String time) {
		String[] parts = time.trim().split(":");
		int hour = Integer.parseInt(parts[0]);
		int minute = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
		return hour * 60 + minute;
	}
}
