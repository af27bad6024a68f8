package de.obvitix.mobile.android.spedionapp.model.msg.tour.view;

/**
 * Kind of value a view definition entry shows or lets the driver enter.
 */
public enum ValueType {
	STRING,
	INT,
	FLOAT,
	/**
	 * Entered by scanning a barcode.
	 */
	BARCODE,
	/**
	 * Picked from the entry's choice list.
	 */
	CHOICE
}
