/*
 * Exposes only a customer's numeric ID, as a primitive int.
 */
package de.obvitix.mobile.fms.model;

public interface ICustomer {

	public int getID();
}
