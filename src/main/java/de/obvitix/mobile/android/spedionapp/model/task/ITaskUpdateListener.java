package de.obvitix.mobile.android.spedionapp.model.task;

/**
 * Told when the task manager changed a task (due date, reminder, state).
 */
public interface ITaskUpdateListener {

	void onTaskUpdate(Task task);
}
