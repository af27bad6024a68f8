package de.obvitix.mobile.navigation.base.license;

/**
 * State of a navigation license as the server reports it; Unknown for anything else.
 */
public enum NavigationLicenseState {
	Active, Inactive, Expired, NoFree, Unknown
}
