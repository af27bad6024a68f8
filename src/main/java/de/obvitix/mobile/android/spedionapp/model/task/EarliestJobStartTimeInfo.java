package de.obvitix.mobile.android.spedionapp.model.task;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * How long before its due date a task's job may be done at the earliest.
 */
@Root(strict = false)
public class EarliestJobStartTimeInfo implements Serializable {

	private static final long serialVersionUID = 5502987410716387652L;

	/**
	 * Milliseconds before the due date.
	 */
	@Attribute
	private long duration;

	public long getDuration() {
		return duration;
	}

	/**
	 * E.g. a duration of 86400000 gives one day before dueDate.
	 */
	public Date getDate(Date dueDate) {
		return new Date(dueDate.getTime() - duration);
	}
}
