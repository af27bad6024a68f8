package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the trailers or load carriers a tour or place requests (attribute RQTRL).
 */
public class RequestedTrailerUtil {

	/**
	 * Splits at ';' or ',', trims each part and drops empty parts, so "T1; T2,,L3" gives [T1, T2,
	 * L3]. Null gives an empty list.
	 */
	public static List<String> splitRequestedTrailerOrLoadCarrierString(String requested) {
		List<String> result = new ArrayList<String>();
		if (requested != null) {
			for (String part : requested.split("[;,]")) {
				String trimmed = part.trim();
				if (trimmed.length() > 0) {
					result.add(trimmed);
				}
			}
		}
		return result;
	}

	/**
	 * The place's request wins over the tour's; the tour's applies when the place requests
	 * nothing or no place is given.
	 */
	public static List<String> getRequestedTrailersOrLoadCarriers(TourMessage tour, Place place) {
		if (place != null && place.requestedTrailer != null && place.requestedTrailer.trim().length() > 0) {
			return splitRequestedTrailerOrLoadCarrierString(place.requestedTrailer);
		}
		return splitRequestedTrailerOrLoadCarrierString(tour != null ? tour.requestedTrailer : null);
	}
}
