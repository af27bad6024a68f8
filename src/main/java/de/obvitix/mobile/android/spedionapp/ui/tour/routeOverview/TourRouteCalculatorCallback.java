package de.obvitix.mobile.android.spedionapp.ui.tour.routeOverview;

import de.obvitix.mobile.android.spedionapp.model.route.CalculateRouteResponse;

/**
 * Result of a route calculation, called on the worker thread.
 */
public interface TourRouteCalculatorCallback {

	void onComplete(CalculateRouteResponse response);

	void onError(String message);
}
