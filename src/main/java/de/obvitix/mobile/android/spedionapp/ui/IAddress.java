package de.obvitix.mobile.android.spedionapp.ui;

/**
 * A postal address that can be shown to the driver, e.g. of a place, a POI or a gas station.
 */
public interface IAddress {

	/**
	 * The address as text, one line for the street and one for ZIP and city.
	 */
	String buildAddressString();

	/**
	 * Same as buildAddressString, with the name as first line.
	 */
	String buildAddressStringWithName(String name);

	String getStreet();

	String getHouseNumber();

	String getZipCode();

	String getCity();

	String getCountry();
}
