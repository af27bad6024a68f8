package de.obvitix.mobile.android.spedionapp.model.task.restful.msgs;

/**
 * How a task was last executed: by the driver or automatically by the app.
 */
public enum TaskUpdateType {
	Manual,
	Automatic
}
