/*
 * Immutable outcome of one check, built only through FromSuccess or FromError. Success carries no
 * title or message and is never strict; an error carries the text shown to the driver and whether
 * the failure blocks the transition.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.place.transition;

/**
 * Outcome of one state transition check. A failed non-strict check may be overridden by the
 * driver; a failed strict check blocks the transition.
 */
public class PlaceStateTransitionCheckResult {

	private final PlaceStateTransitionCheckType type;
	private final boolean successful;
	private final String title;
	private final String message;
	private final boolean isStrict;

	/**
	 * Private so that success and error results can only be created through the two factories
	 * below.
	 */
	private PlaceStateTransitionCheckResult(PlaceStateTransitionCheckType type, boolean successful, String title, String message, boolean isStrict) {
		this.type = type;
		this.successful = successful;
		this.title = title;
		this.message = message;
		this.isStrict = isStrict;
	}

	public static PlaceStateTransitionCheckResult FromSuccess(PlaceStateTransitionCheckType type) {
		// Title and message stay null for a success, so callers should read them only when
		// isSuccessful is false.
		return new PlaceStateTransitionCheckResult(type, true, null, null, false);
	}

	public static PlaceStateTransitionCheckResult FromError(PlaceStateTransitionCheckType type, String title, String message, boolean isStrict) {
		return new PlaceStateTransitionCheckResult(type, false, title, message, isStrict);
	}

	public PlaceStateTransitionCheckType getType() {
		return type;
	}

	public boolean isSuccessful() {
		return successful;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public boolean isStrict() {
		return isStrict;
	}
}
