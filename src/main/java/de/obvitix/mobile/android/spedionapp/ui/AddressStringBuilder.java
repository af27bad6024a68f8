package de.obvitix.mobile.android.spedionapp.ui;

/**
 * Builds the text form of an IAddress: "Street 7\nD-12345 City". Parts that are null or empty are
 * left out together with their separator.
 */
public class AddressStringBuilder {

	private AddressStringBuilder() {
	}

	public static String build(IAddress address) {
		return buildWithName(address, null);
	}

	/**
	 * Like build, with the name as first line when it is set.
	 */
	public static String buildWithName(IAddress address, String name) {
		StringBuilder result = new StringBuilder();
		appendLine(result, name);
		appendLine(result, join(" ", address.getStreet(), address.getHouseNumber()));
		String zipAndCountry = join("-", address.getCountry(), address.getZipCode());
		appendLine(result, join(" ", zipAndCountry, address.getCity()));
		return result.toString();
	}

	public static String buildAddress(IAddress address) {
		return build(address);
	}

	public static String buildAddressWithName(IAddress address, String name) {
		return buildWithName(address, name);
	}

	private static void appendLine(StringBuilder result, String line) {
		if (isSet(line)) {
			if (result.length() > 0) {
				result.append("\n");
			}
			result.append(line);
		}
	}

	private static String join(String separator, String first, String second) {
		if (!isSet(first)) {
			return isSet(second) ? second : null;
		}
		return isSet(second) ? first + separator + second : first;
	}

	private static boolean isSet(String value) {
		return value != null && !value.trim().isEmpty();
	}
}
