package de.obvitix.mobile.android.spedionapp.ui.driver;

/**
 * What the driver management does with a chosen co-driver.
 */
public enum CodriverActionType {
	/**
	 * Logs the co-driver off.
	 */
	LogOff,
	/**
	 * Swaps driver and co-driver.
	 */
	DriverChange
}
