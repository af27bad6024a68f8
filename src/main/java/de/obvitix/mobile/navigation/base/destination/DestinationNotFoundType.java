package de.obvitix.mobile.navigation.base.destination;

/**
 * Which part of an address the navigation could not find. Parcelled by constant name.
 */
public enum DestinationNotFoundType {
	NationNotFound,
	ZipNotFound,
	CityNotFound,
	StreetNotFound,
	HouseNrNotFound,
	Unknown
}
