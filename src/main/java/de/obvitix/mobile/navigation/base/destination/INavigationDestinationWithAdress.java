package de.obvitix.mobile.navigation.base.destination;

/**
 * A destination that also has a postal address, so a navigation can geocode it when the
 * coordinates are missing or invalid.
 */
public interface INavigationDestinationWithAdress extends INavigationDestination {

	public String getNation();

	public String getZIP();

	public String getCity();

	public String getStreet();

	public String getHouseNr();

	/**
	 * @return hash of address and coordinates (see DestinationHashTool), used to recognise the same
	 *         destination again
	 */
	public String getMD5();

	/**
	 * @return hash of the address alone
	 */
	public String getMD5WithoutLatLong();
}
