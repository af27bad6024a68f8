/*
 * Builds Google Maps navigation intents: coordinates go into a google.navigation URI as
 * "q=lat,lng", and address parts are URI-encoded and joined with '+'. The show intent is bound to
 * the Maps package, while destination intents name no package and go to any app that handles the
 * scheme. Each intent carries FLAG_ACTIVITY_NEW_TASK, which Android requires when starting an
 * activity from a context that is not an Activity.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.intent;

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.navigation.INavigationInfoPublisher;
import de.obvitix.mobile.navigation.base.destination.INavigationDestination;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithAdress;

public class GoogleIntentBasedNavigationConnection extends AbstractIntentBasedNavigationConnection {

	public GoogleIntentBasedNavigationConnection(ContextWrapper context, INavigationInfoPublisher verifyInterface) {
		super(context, verifyInterface);
	}

	public String getGeoString(String data) {

		// Missing parts add nothing. Example: "Main Street" becomes "Main%20Street+".
		if (data == null) {
			return "";
		}
		return Uri.encode(data) + "+";
	}

	@Override
	public Intent getShowIntent() {
		LogEx.v("Show Google Navi");
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		// If Maps is not installed, starting this intent throws ActivityNotFoundException, which
		// the base class reports as NavigationNotInstalled.
		intent.setPackage("com.google.android.apps.maps");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("google.navigation:///?fd=true"));
		return intent;
	}

	@Override
	public Intent getIntent(INavigationDestination destination) {
		// Latitude comes first, as the double values' default string form, e.g.
		// "google.navigation:q=52.5,13.4".
		String geoString = "google.navigation:q=" + destination.getLatitude() + "," + destination.getLongitude();
		LogEx.v("GeoString: " + geoString);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoString));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	@Override
	public Intent getIntent(INavigationDestinationWithAdress destination) {
		// Example: street "Main Street", house number "5", city "Town", other parts null gives
		// "google.navigation:q=Main%20Street+5+Town+", trailing '+' included.
		String geoString = "google.navigation:q=" + getGeoString(destination.getStreet()) + getGeoString(destination.getHouseNr()) + getGeoString(destination.getZIP())
				+ getGeoString(destination.getCity()) + getGeoString(destination.getNation());
		LogEx.v("GeoString: " + geoString);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoString));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public void runNavigationCommand(String command) {
		// Not implemented for google navi
	}

}
