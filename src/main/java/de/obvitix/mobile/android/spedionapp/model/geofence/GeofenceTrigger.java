package de.obvitix.mobile.android.spedionapp.model.geofence;

/**
 * When a geofence event is active: while inside or outside the geofence, or on moving in or out.
 */
public enum GeofenceTrigger {
	Inside,
	Outside,
	OnMovingInside,
	OnMovingOutside
}
