package de.obvitix.mobile.android.spedionapp.ui.trailer;

import de.obvitix.mobile.android.spedionapp.model.trailermanagement.ActionTrailerManagementJob;

/**
 * Definition of a trailer or load carrier type with the actions run when one is attached or
 * detached.
 */
public interface IAttachableToVehicle {

	String getType();

	/**
	 * @param fromTrailerScan whether the object was attached automatically
	 * @return null when no action is configured
	 */
	ActionTrailerManagementJob getActionTrailerManagementLoadJob(boolean fromTrailerScan);

	ActionTrailerManagementJob getActionTrailerManagementUnloadJob(boolean fromTrailerScan);
}
