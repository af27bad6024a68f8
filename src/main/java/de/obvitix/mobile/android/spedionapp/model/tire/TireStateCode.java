package de.obvitix.mobile.android.spedionapp.model.tire;

/**
 * What a tire state or event is about.
 */
public enum TireStateCode {
    LOW_PRESSURE,
    HIGH_PRESSURE,
    HIGH_TEMP,
    OTHER,
    TRAILER_SEARCH_ONGOING,
    TRAILER_SEARCH_FINISHED,
    TRAILER_SEARCH_FOUND_ISSUE
}
