package de.obvitix.mobile.android.spedionapp.ui.login;

/**
 * Where login PINs that were not typed in come from.
 */
public enum TypeOfExternalLoginDataSource {
	/**
	 * Read from an NFC tag.
	 */
	NFC,
	/**
	 * Passed by a single-tour app in the starting intent.
	 */
	SINGLE_TOUR_LOGIN
}
