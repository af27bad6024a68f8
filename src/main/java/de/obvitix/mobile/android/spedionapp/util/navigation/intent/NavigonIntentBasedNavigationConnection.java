/*
 * Builds standard geo: URIs for navigation apps. Coordinates become "geo:lat,lng", and addresses
 * use the placeholder point 0,0 with a "q=" query of URI-encoded parts joined by '+'. No show
 * intent exists, so show() reports NavigationWrapperNotInstalled through the base class. Intents
 * carry FLAG_ACTIVITY_NEW_TASK because they are started from a ContextWrapper.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.intent;

import android.content.ContextWrapper;
import android.content.Intent;
import android.net.Uri;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.navigation.INavigationInfoPublisher;
import de.obvitix.mobile.navigation.base.destination.INavigationDestination;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithAdress;

public class NavigonIntentBasedNavigationConnection extends AbstractIntentBasedNavigationConnection {

	public NavigonIntentBasedNavigationConnection(ContextWrapper context, INavigationInfoPublisher verifyInterface) {
		super(context, verifyInterface);
	}

	@Override
	public Intent getShowIntent() {
		// Null makes the base class report NavigationWrapperNotInstalled instead of opening the
		// app.
		return null;
	}

	@Override
	public Intent getIntent(INavigationDestination destination) {
		// Example: latitude 52.5 and longitude 13.4 give "geo:52.5,13.4".
		String geoString = "geo:" + destination.getLatitude() + "," + destination.getLongitude();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoString));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
	
	@Override
	public Intent getIntent(INavigationDestinationWithAdress destination) {
		// Each part is encoded here, and Uri.encode returns null for null input, so getGeoString
		// drops missing parts. Example: street "Main Street", house number "5", rest null gives
		// "geo:0,0?q=Main%20Street+5+".
		String geoString = "geo:" + "0" + "," + "0" + "?q=" + getGeoString(Uri.encode(destination.getStreet())) + getGeoString(Uri.encode(destination.getHouseNr())) + getGeoString(Uri.encode(destination.getZIP()))
				+ getGeoString(Uri.encode(destination.getCity())) + getGeoString(Uri.encode(destination.getNation()));
		LogEx.v("GeoString: " + geoString);
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geoString));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * Unlike the Google variant this does not encode; callers pass already encoded text.
	 */
	public String getGeoString(String data) {

		if (data == null) {
			return "";
		}
		return data + "+";
	}

	@Override
	public void runNavigationCommand(String command) {
		// Not implemented for Navigon
	}
}
