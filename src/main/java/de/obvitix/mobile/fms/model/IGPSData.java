package de.obvitix.mobile.fms.model;

/**
 * The GPS fix that travels with an FMS sample (see {@link IFmsData#getGpsData()}).
 */
public interface IGPSData extends ILocation {
}
