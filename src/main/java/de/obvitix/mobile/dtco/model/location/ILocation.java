package de.obvitix.mobile.dtco.model.location;

import java.util.Date;

/**
 * A country the vehicle was in, as ISO 3166 code, and when.
 */
public interface ILocation {

	String getCountryCode();

	Date getTimeStamp();
}
