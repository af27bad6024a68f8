package de.obvitix.mobile.android.spedionapp.ui.tour.routeOverview;

/**
 * Which places the tour map shows: all, or only those with a state below 100.
 */
public enum TourRouteOverviewMapsPlaceStateFilterOptions {
	ALL, ONLY_OPEN_PLACES
}
