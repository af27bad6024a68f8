package de.obvitix.mobile.android.spedionapp.ui;

import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;

/**
 * Access to the driver's current status action, as held by the screen that loaded it from the
 * data service.
 */
public interface IActionStateService {

	/**
	 * Sends the given action to the data service as the new current action.
	 */
	void changeAction(Action action);

	/**
	 * The current action as last loaded, or null while none is loaded.
	 */
	Action getCurrentAction();

	/**
	 * Whether the current action lets the user change to another one (false while driving).
	 */
	boolean canUserChangeAction();

	/**
	 * Whether status actions are enabled for this vehicle (setting ACTION_PROCESSING_ENABLED).
	 */
	boolean isActionProcessingEnabled();
}
