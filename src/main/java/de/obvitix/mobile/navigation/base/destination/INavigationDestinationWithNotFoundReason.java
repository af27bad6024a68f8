package de.obvitix.mobile.navigation.base.destination;

/**
 * A destination the navigation could not find, with the reason it gave.
 */
public interface INavigationDestinationWithNotFoundReason extends INavigationDestinationWithAdress {

	public DestinationNotFoundType getDestinationNotFoundReason();
}
