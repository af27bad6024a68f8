/*
 * Bundles the stops shown in the tour map's route list with the map their markers sit on and
 * whether the large layout is used; the adapter reads all three to bind rows and move the camera.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.list;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;

/**
 * The stops of the route list together with the map their markers are on.
 */
public class RouteOverviewItemList {

	private final GoogleMap map;
	private final boolean isLargeLayout;
	private final ArrayList<RouteOverviewItem> items;

	public RouteOverviewItemList(GoogleMap map, boolean isLargeLayout, ArrayList<RouteOverviewItem> items) {
		this.map = map;
		this.isLargeLayout = isLargeLayout;
		// The list is kept as passed in, so size, get and getItems all work on the caller's list.
		this.items = items;
	}

	public GoogleMap getMap() {
		return map;
	}

	public boolean isLargeLayout() {
		return isLargeLayout;
	}

	public ArrayList<RouteOverviewItem> getItems() {
		return items;
	}

	public int size() {
		return items.size();
	}

	public RouteOverviewItem get(int position) {
		return items.get(position);
	}
}
