package de.obvitix.mobile.android.spedionapp.service.dtoc.location;

import android.content.ContextWrapper;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.dtco.model.location.ILocation;
import de.obvitix.mobile.dtco.model.location.ILocationService;
import de.obvitix.mobile.dtco.model.location.SimpleLocation;

import java.util.List;
import java.util.Locale;

/**
 * The country the vehicle is in, for the country rules of the drive and rest analysis: the last
 * GPS position resolved by the platform geocoder. The country is looked up again only after the
 * vehicle moved more than MIN_DISTANCE_FOR_NEW_LOOKUP meters.
 */
public class DriveAndRestTimesLocationService implements ILocationService {

	private static final float MIN_DISTANCE_FOR_NEW_LOOKUP = 5000;

	private final ContextWrapper context;
	private SerializableLocation lastLookupPosition;
	private String lastCountryCode;

	public DriveAndRestTimesLocationService(ContextWrapper context) {
		this.context = context;
	}

	/**
	 * Null without a position or without a geocoder result.
	 */
	@Override
	public synchronized ILocation getCurrentLocation() {
		SerializableLocation position = GpsPositionCache.getInstance().getLastPosition();
		if (position == null) {
			return null;
		}
		if (lastLookupPosition == null || distance(lastLookupPosition, position) > MIN_DISTANCE_FOR_NEW_LOOKUP) {
			String countryCode = lookUpCountryCode(position);
			if (countryCode != null) {
				lastCountryCode = countryCode;
				lastLookupPosition = position;
			}
		}
		return lastCountryCode != null ? new SimpleLocation(lastCountryCode, position.timeStamp) : null;
	}

	private static float distance(SerializableLocation a, SerializableLocation b) {
		float[] results = new float[1];
		Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, results);
		return results[0];
	}

	private String lookUpCountryCode(SerializableLocation position) {
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(context, Locale.ENGLISH).getFromLocation(position.latitude, position.longitude, 1);
			if (addresses != null && !addresses.isEmpty()) {
				return addresses.get(0).getCountryCode();
			}
		} catch (Exception e) {
			LogEx.w("Country lookup failed", e);
		}
		return null;
	}
}
