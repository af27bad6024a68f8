package de.obvitix.mobile.fms.model;

import de.obvitix.mobile.base.utils.datetime.Duration;

/**
 * Time one tell tale ID spent in each state during an eco cluster.
 */
public interface ITellTaleStateDurationsEntry {

	public void setTellStateID(int id);

	public void setOffDuration(Duration duration);

	public void setInfoDuration(Duration duration);

	public void setYellowDuration(Duration duration);

	public void setRedDuration(Duration duration);

	public void setNotAvailableDuration(Duration duration);

	/**
	 * @return true if any state has a duration above zero
	 */
	public boolean hasDurations();

	/**
	 * @return true if any state other than not available has a duration above zero
	 */
	public boolean hasDurationsOtherNotAvailable();
}
