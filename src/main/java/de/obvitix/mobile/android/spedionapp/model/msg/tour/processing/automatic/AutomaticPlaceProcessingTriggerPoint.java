package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.automatic;

/**
 * Moments at which automatic place processing may run, named in the TriggerPoints of an entry.
 */
public enum AutomaticPlaceProcessingTriggerPoint {
	/**
	 * The event engine changed the state of a place.
	 */
	EventEnginePlaceStateChange,
	/**
	 * The driver changed the state of a place.
	 */
	ManualPlaceStateChange
}
