package de.obvitix.mobile.android.spedionapp.model.route;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The route the web service calculated for a CalculateRouteRequest.
 */
@Root(name = "CalculateRouteResponse", strict = false)
public class CalculateRouteResponse extends AbstractResult {

	@Element(name = "Route", required = false)
	public Route route;
}
