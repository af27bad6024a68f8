package de.obvitix.mobile.android.spedionapp.model.task;

/**
 * What happened to a task that is handed to the task manager for processing.
 */
public enum TaskProcessInfo {
	UPDATE,
	TASK_IS_DONE,
	TASK_IS_DELETED,
	REMINDER_HAPPEND
}
