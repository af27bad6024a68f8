/*
 * Builds intents with MapTrip's custom NAVIGATE action in the default category. A coordinate
 * destination is passed as string extras, longitude as xcoord and latitude as ycoord, with
 * projection WGS84. The show intent has the same action and no extras. Address destinations yield
 * a null intent, which the base class reports as NavigationWrapperNotInstalled.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.intent;

import android.content.ContextWrapper;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.util.navigation.INavigationInfoPublisher;
import de.obvitix.mobile.navigation.base.destination.INavigationDestination;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithAdress;

public class MapTripIntentBasedNavigationConnection extends AbstractIntentBasedNavigationConnection {

	public MapTripIntentBasedNavigationConnection(ContextWrapper context, INavigationInfoPublisher verifyInterface) {
		super(context, verifyInterface);
	}

	@Override
	public Intent getShowIntent() {
		Intent intent = new Intent();
		intent.setAction("de.infoware.maptrip.action.NAVIGATE");
		// The default category is needed for an implicit intent to match activities started
		// through startActivity.
		intent.addCategory("android.intent.category.DEFAULT");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public Intent getIntent(INavigationDestination destination) {
		Intent intent = new Intent();
		intent.setAction("de.infoware.maptrip.action.NAVIGATE");
		intent.addCategory("android.intent.category.DEFAULT");
		// The x axis carries longitude and the y axis latitude, so the order is swapped relative
		// to the getters' usual lat,lng reading.
		intent.putExtra("xcoord", String.valueOf(destination.getLongitude()));
		intent.putExtra("ycoord", String.valueOf(destination.getLatitude()));
		intent.putExtra("projection", "WGS84");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public void runNavigationCommand(String command) {
		// Not implemented for MapTrip

	}

	@Override
	public Intent getIntent(INavigationDestinationWithAdress destination) {
		// Address routing is not offered; routeTo then reports NavigationWrapperNotInstalled.
		return null;
	}

}
