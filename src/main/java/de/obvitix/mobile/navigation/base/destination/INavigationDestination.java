package de.obvitix.mobile.navigation.base.destination;

/**
 * A place to navigate to, given by WGS84 coordinates in degrees.
 */
public interface INavigationDestination {

	/**
	 * @return latitude, or null if the destination has no coordinates
	 */
	public Double getLatitude();

	public Double getLongitude();

	/**
	 * @return text shown for the destination, may be null
	 */
	public String getDestinationDescription();
}
