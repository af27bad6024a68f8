package de.obvitix.mobile.android.spedionapp.model.task;

/**
 * Whom a task belongs to: a driver or a vehicle.
 */
public interface ITaskOwner {

	int getID();
}
