/*
 * Gives a driver's numeric ID, PIN and driver card number.
 */
package de.obvitix.mobile.fms.model;

public interface IDriver {

	public int getID();

	public String getPin();

	public String getDriverCardNumber();
}
