package de.obvitix.mobile.android.spedionapp.model.alarmclock;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.android.spedionapp.ui.alarmclock.UserAlarmReveiver;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.serializer.ParcelableUtil;
import de.obvitix.mobile.android.spedionapp.util.ui.sound.AlarmSounds;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Stored as XML through Simple, and passed on as a Parcel. writeToParcel and Alarm(Parcel) must
 * write and read the same fields in the same order.
 */
@Root(name = "Alarm", strict = false)
public class Alarm implements android.os.Parcelable, Serializable {

	private static final long serialVersionUID = -873982390679663985L;

	/**
	 * Intent String that is set to the Pending intent.
	 */
	public static final String ALARM_INTENT = "ALARM";

	/**
	 * Time span for the snooze time.
	 */
	private static final long SNOOZE_TIME = 1000 * 60 * 2;

	@Element(required = true)
	public int alarmID = (int) DateUtilities.getActDateTime().getTime();

	@Element(required = true)
	private Date alarmTime;

	@Element(required = true)
	private boolean isActive;

	@Element(required = false)
	public String alarmRingtoneName;

	@Element(required = false)
	public int snooze_count = 0;

	@ElementList(required = false)
	public List<AlarmWeekDays> weekDays = new ArrayList<>();

	@Element(required = false)
	public String description;

	public static final Creator<Alarm> CREATOR = new Creator<Alarm>() {

		@Override
		public Alarm createFromParcel(Parcel in) {
			return new Alarm(in);
		}

		@Override
		public Alarm[] newArray(int size) {
			return new Alarm[size];
		}
	};

	public Alarm(Date alarmTimeOfTheDay) {
		setAlarmTime(alarmTimeOfTheDay);
		setActive(true);
		// The default ringtone is the first entry, so AlarmSounds.alarmSounds must not be empty
		// when an alarm is created.
		alarmRingtoneName = AlarmSounds.alarmSounds.get(0).getSoundTitle();
	}

	/**
	 * Build an alarm Intent, from Context which is set to the given
	 * Broadcast receiver
	 */
	private PendingIntent getAlarmIntent(ContextWrapper context) {
		Intent myIntent = new Intent(context, UserAlarmReveiver.class);
		myIntent.putExtra(ALARM_INTENT, ParcelableUtil.marshall(this));
		// With the same request code, FLAG_UPDATE_CURRENT reuses the existing PendingIntent and
		// replaces its extras with the current marshalled alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, alarmID, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		return pendingIntent;
	}

	/**
	 * get Alarmmanager from Context
	 */
	private AlarmManager getAlarmManager(ContextWrapper context) {
		return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * returns, if the given date is in the future
	 */
	private boolean isDateInFuture(final Date date) {
		return (date.getTime() > DateUtilities.getActDateTime().getTime());
	}

	/**
	 * Check if the given Date is on any selected week Day
	 */
	private boolean isNextAlarmOnWeekDay(Date date) {
		return (weekDays.contains(AlarmWeekDays.fromCalendarWeekDay(DateUtilities.getWeekDay(date))));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public Date getAlarmTime() {
		return this.alarmTime;
	}

	/**
	 * Select the Uri from the predefined ringtone tile
	 */
	public Uri getAlarmUri(ContextWrapper context) {
		return AlarmSounds.getSoundUri(alarmRingtoneName, context);
	}

	/**
	 * Provide the next alarm time based on current data and set weekdays
	 */
	public Date getNextAlarmTime() {
		if (isActive()) {
			Date nextTime = this.alarmTime;
			// Moves forward one day at a time until the time is in the future and, for a repeating
			// alarm, falls on a selected weekday. Example: 07:00 on a Monday that has already
			// passed, with only Wednesday selected, gives Wednesday 07:00.
			while ((!isDateInFuture(nextTime) || (!isSingleAlarm()) && !isNextAlarmOnWeekDay(nextTime))) {
				nextTime = DateUtilities.addDays(nextTime, 1);
			}
			return nextTime;
		}
		// inactive alarms are not calculated
		return null;
	}

	/**
	 * Alarm is active, if it has a repeating week pattern defined or is a one
	 * time alarm in the future
	 */
	public boolean isActive() {
		// A one-time alarm counts as active only while its time lies ahead. A repeating alarm
		// stays active whenever the flag is set.
		return (isActive && ((isSingleAlarm() && isDateInFuture(this.alarmTime)) || !isSingleAlarm()));
	}

	/**
	 * check, if an alarm is a single alarm or has a repeating day of week
	 */
	public boolean isSingleAlarm() {
		// A null or empty weekDays list means the alarm fires once.
		return (this.weekDays == null || (this.weekDays.size()) == 0);
	}

	/**
	 * Remove the Alarm from the given Context
	 */
	public void release(ContextWrapper context) {
		PendingIntent pIntent = getAlarmIntent(context);
		getAlarmManager(context).cancel(pIntent);
		LogEx.v("Alarm remove : " + toString());
	}

	/**
	 * set or remove the alarm from the system
	 */
	public void set(ContextWrapper context) {
		if (isActive()) {
			Date nextAlarmTime = getNextAlarmTime();
			if (nextAlarmTime != null) {
				PendingIntent pIntent = getAlarmIntent(context);
				getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, nextAlarmTime.getTime(), pIntent);
				LogEx.v("Alarm set : " + toString());
			}
		} else {
			release(context);
		}
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
		if (isActive) {
			// Re-activating rolls a stored time that has passed forward to the next future day.
			// alarmTime must already be set here, and the constructor sets it first for that
			// reason.
			this.setAlarmTime(alarmTime);
		}
	}

	public void setAlarmTime(Date alarmTimeOfTheDay) {

		Calendar cal = Calendar.getInstance();
		cal.setTime(alarmTimeOfTheDay);
		// Seconds and milliseconds are cleared so the alarm fires at the start of its minute.
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Date tempDate = cal.getTime();

		// Adds whole days until the time is after now. Example: 06:30 given at 08:00 becomes 06:30
		// tomorrow.
		while ((!isDateInFuture(tempDate))) {
			tempDate = DateUtilities.addDays(tempDate, 1);
		}
		this.alarmTime = tempDate;
	}

	/**
	 * Set the 2 minutes snooze time
	 */
	public void snooze(ContextWrapper context) {
		PendingIntent pIntent = getAlarmIntent(context);
		// Fires 120000 ms (2 minutes) from now. Because the same PendingIntent is used, this
		// replaces any alarm already scheduled for this id.
		getAlarmManager(context).set(AlarmManager.RTC_WAKEUP, DateUtilities.getActDateTime().getTime() + SNOOZE_TIME, pIntent);
		LogEx.v("Alarm snooze : " + toString());
	}

	@Override
	public String toString() {
		// The Date part is computed by getNextAlarmTime and shows null for an inactive alarm.
		return "Alarm (Id=" + alarmID + ";Date=" + getNextAlarmTime() + ";Active=" + isActive + ";RingToneUri=" + alarmRingtoneName + ")";
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(alarmID);
		dest.writeLong(alarmTime.getTime());
		// The flag goes in as a one-element array, and the constructor reads back element 0.
		dest.writeBooleanArray(new boolean[] { isActive });
		dest.writeString(alarmRingtoneName);
		dest.writeInt(snooze_count);
		dest.writeList(weekDays);
		dest.writeString(description);
	}

	/**
	 * The read order must match writeToParcel exactly.
	 */
	public Alarm(Parcel in) {
		alarmID = in.readInt();
		alarmTime = new Date(in.readLong());
		isActive = in.createBooleanArray()[0];
		alarmRingtoneName = in.readString();
		snooze_count = in.readInt();
		// Fills the list created by the field initializer, which already exists when this runs.
		in.readList(weekDays, null);
		description = in.readString();
	}

}
