package de.obvitix.mobile.android.spedionapp.ui.login;

/**
 * How far the app reset from the login menu goes.
 */
public enum ObvitixAppResetMode {
	/**
	 * Resets the settings but keeps the binding to the customer.
	 */
	KEEP_CUSTOMER,
	/**
	 * Resets the settings and removes the binding to the customer.
	 */
	REMOVE_CUSTOMER,
	/**
	 * Deletes all data of the app.
	 */
	CLEAR_ALL_DATA
}
