/*
 * Holds how long before a task's due date a reminder fires, as milliseconds, and whether the user
 * may close it. Both are XML attributes, and the closeable flag stays true when the attribute is
 * absent.
 */
package de.obvitix.mobile.android.spedionapp.model.task.reminder;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict=false)
public class Reminder implements Serializable {

	private static final long serialVersionUID = -4630943285764741813L;
	
	@Attribute
	private long duration;
	
	@Attribute(required=false)
	private boolean isReminderCloseableByUser = true;
	
	public Reminder() {
	}
	
	public Reminder(int duration) {
		setDuration(duration);
	}
	
	/**
	 * Subtracts the duration from the due date: a duration of 3600000 gives one hour before
	 * dueDate, while a negative duration gives a time after it.
	 */
	public Date getDate(Date dueDate) {
		return new Date(dueDate.getTime() - getDuration());
	}

	/**
	 * @return the duration
	 */
	public long getDuration() {
		return duration;
	}
	
	/**
	 * @return the isReminderCloseableByUser
	 */
	public boolean isReminderCloseableByUser() {
		return isReminderCloseableByUser;
	}

	/**
	 * @param duration the duration to set
	 */
	public void setDuration(long duration) {
		this.duration = duration;
	}

	/**
	 * @param isReminderCloseableByUser the isReminderCloseableByUser to set
	 */
	public void setReminderCloseableByUser(boolean isReminderCloseableByUser) {
		this.isReminderCloseableByUser = isReminderCloseableByUser;
	}
	
	/**
	 * Appends the localized lbl_task_before text after the DateUtilities rendering of the
	 * duration.
	 */
	public String getDescription(ContextWrapper context) {
		return DateUtilities.durationToDayHourAndMinuteString(duration) + " " + context.getString(R.string.lbl_task_before);
	}

}
