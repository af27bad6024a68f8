/*
 * Reads the FuelingAccessTokenResult XML answer; strict = false lets unknown elements pass.
 */
package de.obvitix.mobile.android.spedionapp.model.fueling;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The token the fuel-and-pay app is started with.
 */
@Root(name = "FuelingAccessTokenResult", strict = false)
public class FuelingAccessTokenResult extends AbstractResult {

	/**
	 * Stays null when the answer lacks an AccessToken element.
	 */
	@Element(name = "AccessToken", required = false)
	public String AccessToken;
}
