/*
 * Pairs a country code with a timestamp behind ILocation. The one-argument constructor stamps the
 * moment of construction, while the two-argument one keeps the caller's Date as given.
 */
package de.obvitix.mobile.dtco.model.location;

import java.util.Date;

public class SimpleLocation implements ILocation {

	private final String countryCode;
	private final Date timestamp; 

	public SimpleLocation(final String countryCode) {
		this.countryCode = countryCode;
		this.timestamp = new Date();
	}

	@Override
	public String getCountryCode() {
		return this.countryCode;
	}

	@Override
	public Date getTimeStamp() {
		return this.timestamp;
	}


	public SimpleLocation(final String countryCode, final Date timestamp) {
		this.countryCode = countryCode;
		this.timestamp = timestamp;
	}

}
