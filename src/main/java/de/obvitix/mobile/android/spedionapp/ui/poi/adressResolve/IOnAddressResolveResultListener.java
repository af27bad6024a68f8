package de.obvitix.mobile.android.spedionapp.ui.poi.adressResolve;

import android.location.Address;

/**
 * Gets the result of an address lookup.
 */
public interface IOnAddressResolveResultListener {

	/**
	 * @param address the first match, or null when nothing was found
	 */
	void onAddressResolved(Address address);
}
