package de.obvitix.mobile.android.spedionapp.model.task;

/**
 * Whether a task belongs to the driver or to the vehicle.
 */
public enum TaskDefintionType {
	Driver,
	Vehicle
}
