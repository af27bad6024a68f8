package de.obvitix.mobile.android.spedionapp.ui.trailer;

/**
 * A vehicle or trailer known by a PIN and a sub category.
 */
public interface IVehicleWithPinAndSubcategory {

	String getPin();

	String getSubCategory();
}
