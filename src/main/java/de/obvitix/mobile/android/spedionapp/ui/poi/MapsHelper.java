package de.obvitix.mobile.android.spedionapp.ui.poi;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * The map screens need Google Play services.
 */
public class MapsHelper {

	private MapsHelper() {
	}

	public static boolean isGooglePlayServicesOnDevice(Context context) {
		return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
	}
}
