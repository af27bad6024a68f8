package de.obvitix.mobile.dtco.analysis.data.places;

import de.obvitix.mobile.dtco.file.driver.parts.PlacesDriverCardData;
import de.obvitix.mobile.dtco.file.driver.parts.sub.PlaceRecordDriverCardData;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

/**
 * The places of a driver card, oldest first.
 */
public class DriverCardPlacesList implements Serializable {

	private static final long serialVersionUID = -1183322124931983094L;

	private final ArrayList<DtcoPlace> places = new ArrayList<DtcoPlace>();

	/**
	 * @param from only places entered at or after this time; null takes all
	 */
	public DriverCardPlacesList(PlacesDriverCardData placesData, Date from) {
		if (placesData != null) {
			for (PlaceRecordDriverCardData record : placesData.placeRecords) {
				if (from == null || !record.entryTime.before(from)) {
					places.add(new DtcoPlace(record));
				}
			}
		}
	}

	public ArrayList<DtcoPlace> getPlaces() {
		return places;
	}
}
