package de.obvitix.mobile.android.spedionapp.model.task.planing;

import android.content.ContextWrapper;

import java.io.Serializable;
import java.util.Date;

/**
 * Plans when a task is due.
 */
public interface ITaskPlanningAlgo extends Serializable {

	/**
	 * The due dates after lastTaskTime up to the first one after date; with no last run, the first
	 * due date after date. May be null when nothing is due any more.
	 */
	DateList calcNextTaskTime(Date lastTaskTime, Date date);

	DateList calcNextTaskTime(Date lastStartTime, Date now, boolean wasOldTaskNotFinished);

	/**
	 * The plan in words, for the task details.
	 */
	String getUserDescription(ContextWrapper context);
}
