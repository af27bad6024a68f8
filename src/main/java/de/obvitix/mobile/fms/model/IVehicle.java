/*
 * Exposes a vehicle's numeric ID, PIN text and subcategory text, read only.
 */
package de.obvitix.mobile.fms.model;

public interface IVehicle {

	public int getID();

	public String getPin();

	public String getSubCategory();
}
