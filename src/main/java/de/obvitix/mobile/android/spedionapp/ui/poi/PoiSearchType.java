package de.obvitix.mobile.android.spedionapp.ui.poi;

/**
 * How a POI search was started: near the own position, near a geocoded place, or over all
 * entries of the group.
 */
public enum PoiSearchType {
	VICINITY, PLACE, ALL
}
