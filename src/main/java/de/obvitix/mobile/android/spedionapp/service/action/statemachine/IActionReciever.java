package de.obvitix.mobile.android.spedionapp.service.action.statemachine;

import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;

/**
 * Is told by the {@link IActionManager} whenever the current action (the driver's status) changes.
 */
public interface IActionReciever {

	/**
	 * @param action the new current action
	 */
	void onActionChange(Action action);
}
