package de.obvitix.mobile.android.spedionapp.model.tire;

/**
 * How serious a tire state is, from least to most serious. NONE is used for plain notices (events)
 * that are no tire state.
 */
public enum TireStateLevel {
    NONE,
    OK,
    WARNING,
    ERROR
}
