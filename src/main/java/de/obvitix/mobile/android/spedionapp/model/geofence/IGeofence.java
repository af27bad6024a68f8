/*
 * Contract shared by geofence shapes: a containment test plus name and info accessors.
 */
package de.obvitix.mobile.android.spedionapp.model.geofence;

public interface IGeofence {
    boolean isPointInGeofence(GeoPoint geoPoint);
    String getName();
    String getInfo();
}
