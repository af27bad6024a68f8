package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.distance;

/**
 * How the distance to a place is taken: the navigation's ETA distance if it is for the place,
 * else the air distance (All), only the ETA distance, or only the air distance.
 */
public enum PlaceDistanceCalcMode {
	All,
	ETAOnly,
	AirDistOnly
}
