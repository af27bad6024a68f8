package de.obvitix.mobile.android.spedionapp.service.device.time;

import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.Serializable;
import java.util.Date;

/**
 * Device time and reference time of one time check, shown to the user when the clock is wrong.
 */
public class TimeInfos implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Date deviceTime;
	/**
	 * Reference time minus device time in ms.
	 */
	private final long offset;

	public TimeInfos(long offset) {
		this.deviceTime = DateUtilities.getActDateTime();
		this.offset = offset;
	}

	public Date getReferenceTime() {
		return new Date(deviceTime.getTime() + offset);
	}

	public long getOffset() {
		return offset;
	}

	@Override
	public String toString() {
		return "Device time: " + DateUtilities.toString(deviceTime) + "\nCorrect time: " + DateUtilities.toString(getReferenceTime())
				+ "\nDifference: " + (offset / 1000) + " s";
	}
}
