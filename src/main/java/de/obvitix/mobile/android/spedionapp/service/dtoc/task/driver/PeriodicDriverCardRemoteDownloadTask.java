/*
 * A driver card task that repeats every periodLength under a fixed id. getNextTask builds the
 * successor with the same id, slot, period and send flag. It schedules that successor at the first
 * period step after the undelayed time that is not earlier than now. clear() only resets the
 * no-card counter that this class inherits.
 */
package de.obvitix.mobile.android.spedionapp.service.dtoc.task.driver;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.dtoc.task.IPeriodicRemoteDownloadTask;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.fms.apapter.cangine.download.DtcoDriverSlot;

import java.util.Date;

public class PeriodicDriverCardRemoteDownloadTask extends DriverCardRemoteDownloadTask implements IPeriodicRemoteDownloadTask {

	private static final long serialVersionUID = 1068233547812754353L;

	private final int id;
	private final Duration periodLength;

	public PeriodicDriverCardRemoteDownloadTask(int id, Date scheduledTime, DtcoDriverSlot slot, Duration periodLength,
			boolean sendFile) {
		super(scheduledTime, slot, sendFile);
		this.periodLength = periodLength;
		this.id = id;
	}

	@Override
	public void clear() {
		setNoCardInSlotCounter(0);
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public IPeriodicRemoteDownloadTask getNextTask(ContextWrapper context) {
		long actDateTimeAsLong = DateUtilities.getActDateTime().getTime();

		// Counts from the undelayed time, so any delay on this run does not shift the series.
		long nextDriverCardTaskScheduleTime = getScheduledTimeWithoutDelay().getTime();
		long durationToAdd = periodLength.getDuration();
		boolean found = false;
		// At least one period is always added. Take a start of 10:00, a 1 h period and now at
		// 12:30: the steps are 11:00 and 12:00, both too early, so the result is 13:00. With a
		// start of 15:00 the result is 16:00.
		do {
			nextDriverCardTaskScheduleTime += durationToAdd;
			if (nextDriverCardTaskScheduleTime >= actDateTimeAsLong) {
				found = true;
				break;
			}
			durationToAdd = periodLength.getDuration();
		} while (!found);

		Date retval = new Date(nextDriverCardTaskScheduleTime);

		// The successor starts with no delay, no data and a zero no-card counter.
		return new PeriodicDriverCardRemoteDownloadTask(this.id, retval, getDriverSlot(), this.periodLength, isSendFile());
	}

	@Override
	public Duration getPeriodLength() {
		return periodLength;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("PeriodicDriverCardRemoteDownloadTask (");
		sb.append(getInfoString());
		sb.append(";Id=");
		sb.append(this.id);
		sb.append(";PeriodLenght=");
		sb.append(this.periodLength);
		sb.append(";Slot=");
		sb.append(getDriverSlot());
		sb.append(")");
		return sb.toString();
	}
}
