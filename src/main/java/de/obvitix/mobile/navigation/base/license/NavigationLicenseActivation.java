package de.obvitix.mobile.navigation.base.license;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Request to activate the navigation licenses, stored as XML in the settings and sent to the
 * server with the detected versions filled in.
 */
@Root(name = "NavigationLicenseActivation", strict = false)
public class NavigationLicenseActivation {

	@ElementList(name = "RequestedLicenses", entry = "NavigationLicenseActivationEntry", required = false)
	public ArrayList<NavigationLicenseActivationEntry> RequestedLicenses;
}
