package de.obvitix.mobile.fms.model;

/**
 * Source of the current position.
 */
public interface IGps {

	public boolean isEnabled();

	/**
	 * @return the last known position, or null if there is none yet
	 */
	public ILocation getCurrentLocation();
}
