package de.obvitix.mobile.android.spedionapp.service.action.statemachine;

import de.obvitix.mobile.android.spedionapp.model.msg.event.Action;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IServiceWorker;

/**
 * The status-action state machine of the service: it keeps the current action, follows the speed
 * (standing, rolling, driving) and tells its receivers about every change.
 */
public interface IActionManager extends IServiceWorker {

	/**
	 * @return the current action, or null when none was set yet
	 */
	Action getAction();

	/**
	 * Hands a new action (chosen by the user or sent by the server) to the state machine.
	 */
	void setAction(Action action);

	/**
	 * @param speed current vehicle speed in km/h
	 * @param tco_motion_detected motion flag of the tachograph
	 */
	void setSpeed(double speed, boolean tco_motion_detected);

	void registerActionReciever(IActionReciever reciever);

	void removeActionReciever(IActionReciever reciever);
}
