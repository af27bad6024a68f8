package de.obvitix.mobile.android.spedionapp.ui.poi;

import de.obvitix.mobile.android.spedionapp.model.poi.PoiEntry;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;

/**
 * What PoiListEntryShowActivity is started with; built by PoiIntentBuilder.
 */
public class PoiListEntryShowActivityExtras {

	private final PoiEntry poiEntry;
	private final SerializableLocation searchedLocation;

	PoiListEntryShowActivityExtras(PoiEntry poiEntry, SerializableLocation searchedLocation) {
		this.poiEntry = poiEntry;
		this.searchedLocation = searchedLocation;
	}

	public PoiEntry getPoiEntry() {
		return poiEntry;
	}

	public SerializableLocation getSearchedLocation() {
		return searchedLocation;
	}

	/**
	 * The searched location is shown whenever there is one.
	 */
	public boolean getShowSearchedLocation() {
		return searchedLocation != null;
	}
}
