/*
 * Geocodes the places of a tour with Android's Geocoder and writes the first match's latitude and
 * longitude back onto each place. Each place's address fields are joined into one search text, and
 * a lookup is retried up to three times on IOException with a one-second pause between attempts,
 * so a call blocks its thread. Across calls, totalRetryCounter counts each error-free lookup per
 * place, and a place whose count exceeds five is skipped. Failures and null places are written to
 * the Android log and to the optional logger.
 */
package de.obvitix.mobile.android.spedionapp.util.navigation.geocoding;

import android.content.ContextWrapper;
import android.location.Address;
import android.location.Geocoder;

import de.obvitix.mobile.android.base.util.log.ILogger;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithAdress;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class TourGeocoder {
	private static final int MAX_NR_OF_RETRIES_PER_REQUEST = 3;
	private static final int MAX_NR_OF_RETRIES_TOTAL = 5;
	
	private final ContextWrapper context;
	/**
	 * Keyed by the hash of place.toString(), so places with equal string forms share one count;
	 * entries persist for the life of this instance.
	 */
	private final HashMap<Integer, Integer> totalRetryCounter = new HashMap<Integer, Integer>();

	public TourGeocoder(ContextWrapper context) {
		this.context = context;
	}

	/**
	 * Example: street "Main St", house number "5", nation "D", ZIP "12345", city "Town" gives
	 * "Main St 5,D-12345 Town". The house number appears only with a street, and all-null fields
	 * give an empty text.
	 */
	private String createSearchText(INavigationDestinationWithAdress adress) {
		StringBuilder sb = new StringBuilder(64);

		if (adress.getStreet() != null) {
			sb.append(adress.getStreet());
			if (adress.getHouseNr() != null) {
				sb.append(" ").append(adress.getHouseNr());
			}
			sb.append(",");
		}
		if (adress.getNation() != null) {
			sb.append(adress.getNation()).append("-");
		}
		if (adress.getZIP() != null) {
			sb.append(adress.getZIP());
		}
		if (adress.getCity() != null) {
			sb.append(" ").append(adress.getCity());
		}
		LogEx.v("SearchText: " + sb.toString());
		return sb.toString();
	}

	private void writeLog(ILogger logger, String message) {
		LogEx.v("TourGeocoder: " + message);
		if (logger != null) {
			logger.log(message);
		}
	}

	public void geocode(TourMessage tourMessage, ILogger logger) {
		if (tourMessage != null) {
			// The placeList of a non-null message must itself be non-null.
			for (Place place : tourMessage.placeList) {
				geocode(place, logger);
			}
		}
	}

	public void geocode(Place place, ILogger logger) {
		if (place != null) {
			int placeHash = place.toString().hashCode();
			// The first error-free call stores 0 and each later one adds 1, so calls 1 to 7 run
			// (count 0 to 6) and from call 8 on the check 6 > 5 returns early.
			if (totalRetryCounter.containsKey(placeHash) && totalRetryCounter.get(placeHash) > MAX_NR_OF_RETRIES_TOTAL) {
				LogEx.v("Max total reties reached");
				return;
			}
			Geocoder geocoder = new Geocoder(context);
			boolean errorOccured = false;
			int retriesTotalCounter = 0;
			int retriesPerRequestCounter = 0;
			List<Address> addresses = null;

			String searchText = createSearchText(place);

			// Any returned list, even an empty one, ends the loop; three IOExceptions end it with
			// errorOccured true after about three seconds of sleeping.
			while (retriesPerRequestCounter < MAX_NR_OF_RETRIES_PER_REQUEST) {
				try {
					// Asks for at most one result.
					addresses = geocoder.getFromLocationName(searchText, 1);
					errorOccured = false;
					break;
				} catch (IOException e) {
					try {
						Thread.sleep(1000);
					} catch (Exception ex) {
						LogEx.e(ex);
					}
					LogEx.e(e);
					errorOccured = true;
					retriesPerRequestCounter++;
				}
			}
			// Runs whether or not an address was found; calls that end in IOException leave the
			// count unchanged.
			if (!errorOccured) {
				if (totalRetryCounter.containsKey(placeHash)) {
					totalRetryCounter.put(placeHash, totalRetryCounter.get(placeHash) + 1);
				} else {
					totalRetryCounter.put(placeHash, 0);
				}
			}
			if (addresses != null && addresses.size() > 0) {
				Address a = addresses.get(0);
				place.setLatitudeGeocoded(a.getLatitude());
				place.setLongitudeGeocoded(a.getLongitude());
			} else {
				writeLog(logger, "Geocoding of " + searchText + " failed. retriesPerRequestCounter=" + retriesPerRequestCounter + " retriesTotalCounter="
						+ (totalRetryCounter.containsKey(placeHash) ? totalRetryCounter.get(placeHash) : retriesTotalCounter));
			}
		} else {
			writeLog(logger, "Place is null");
		}
	}
}
