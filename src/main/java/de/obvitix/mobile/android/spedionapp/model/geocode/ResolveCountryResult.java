package de.obvitix.mobile.android.spedionapp.model.geocode;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import org.simpleframework.xml.Root;

/**
 * The web service's answer which country a position lies in.
 */
@Root(name = "ResolveCountryResult", strict = false)
public class ResolveCountryResult extends AbstractResult {
}
