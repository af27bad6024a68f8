package de.obvitix.mobile.dtco.model.location;

/**
 * Gives the analysis the country the vehicle is in now.
 */
public interface ILocationService {

	/**
	 * The last known location, or null if none is known.
	 */
	ILocation getCurrentLocation();
}
