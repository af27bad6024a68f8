package de.obvitix.mobile.android.spedionapp.model.data;

import de.obvitix.mobile.android.spedionapp.service.communication.rest.results.AbstractResult;

import org.simpleframework.xml.Root;

/**
 * The web service's answer to a navigation license activation. The login task keeps it as XML.
 */
@Root(name = "NavigationLicenseActivationResponse", strict = false)
public class NavigationLicenseActivationResponse extends AbstractResult {
}
