package de.obvitix.mobile.android.spedionapp.ui.poi;

import de.obvitix.mobile.android.spedionapp.model.poi.PoiListGroup;

/**
 * What the POI map is started with; built by PoiIntentBuilder.
 */
public class PoiMapActivityExtras {

	private final PoiListGroup poiListGroup;
	private final CurrentOwnLocationOverlay searchedLocation;
	private final boolean showSearchedLocation;
	private final String filter;
	private final boolean truncateListByDistance;

	PoiMapActivityExtras(PoiListGroup poiListGroup, CurrentOwnLocationOverlay searchedLocation, boolean showSearchedLocation, String filter, boolean truncateListByDistance) {
		this.poiListGroup = poiListGroup;
		this.searchedLocation = searchedLocation;
		this.showSearchedLocation = showSearchedLocation;
		this.filter = filter;
		this.truncateListByDistance = truncateListByDistance;
	}

	public PoiListGroup getPoiListGroup() {
		return poiListGroup;
	}

	/**
	 * Never null; holds a null location when none was searched.
	 */
	public CurrentOwnLocationOverlay getSearchedLocation() {
		return searchedLocation;
	}

	public boolean getShowSearchedLocation() {
		return showSearchedLocation;
	}

	/**
	 * The search text of the result list, or null.
	 */
	public String getFilter() {
		return filter;
	}

	public boolean isTruncateListByDistance() {
		return truncateListByDistance;
	}
}
