package de.obvitix.mobile.navigation.base.destination;

import de.obvitix.mobile.base.utils.encoding.HashBuilder;

/**
 * MD5 over the address fields (and coordinates) of a destination, so two objects describing the
 * same place give the same hash. Missing fields count as empty text.
 */
public class DestinationHashTool {

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}

	private static String getAddressText(INavigationDestinationWithAdress destination) {
		return text(destination.getNation()) + ";" + text(destination.getZIP()) + ";" + text(destination.getCity()) + ";" + text(destination.getStreet()) + ";"
				+ text(destination.getHouseNr());
	}

	public static String getMD5(INavigationDestinationWithAdress destination) {
		return HashBuilder.getHashMD5(getAddressText(destination) + ";" + text(destination.getLatitude()) + ";" + text(destination.getLongitude()));
	}

	public static String getMD5WithoutLatLong(INavigationDestinationWithAdress destination) {
		return HashBuilder.getHashMD5(getAddressText(destination));
	}
}
