/*
 * Tells whether a string is null or has no characters.
 */
package de.obvitix.mobile.fms.apapter.cangine.utils;

public class StringHelper {

	public static boolean isNullOrEmpty(String value) {
		return value == null || value.length() == 0;
	}
}
