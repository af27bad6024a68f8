package de.obvitix.mobile.android.spedionapp.ui.poi;

import de.obvitix.mobile.android.spedionapp.model.poi.PoiListGroup;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;

/**
 * What PoiResultActivity is started with; built by PoiIntentBuilder.
 */
public class PoiResultActivityExtras {

	private final String geocodingResultName;
	private final SerializableLocation searchedLocation;
	private final PoiListGroup poiListGroup;
	private final PoiSearchType poiSearchType;

	PoiResultActivityExtras(String geocodingResultName, SerializableLocation searchedLocation, PoiListGroup poiListGroup, PoiSearchType poiSearchType) {
		this.geocodingResultName = geocodingResultName;
		this.searchedLocation = searchedLocation;
		this.poiListGroup = poiListGroup;
		this.poiSearchType = poiSearchType;
	}

	/**
	 * Never null; empty when no place was geocoded.
	 */
	public String getGeocodingResultName() {
		return geocodingResultName;
	}

	public SerializableLocation getSearchedLocation() {
		return searchedLocation;
	}

	public PoiListGroup getPoiListGroup() {
		return poiListGroup;
	}

	public PoiSearchType getPoiSearchType() {
		return poiSearchType;
	}
}
