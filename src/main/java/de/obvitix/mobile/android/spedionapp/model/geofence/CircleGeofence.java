/*
 * Describes a circular geofence, with a center point and a radius in kilometres read from XML, and
 * tests points by their straight-line distance from the center.
 */
package de.obvitix.mobile.android.spedionapp.model.geofence;

import android.location.Location;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "CircleGeofence", strict = false)
public class CircleGeofence extends AbstractGeofence {
    @Element(name = "Center")
    public GeoPoint center;

    @Element(name = "RadiusInKm")
    public double radiusInKm;

    public CircleGeofence() { }

    public CircleGeofence(GeoPoint center, double radiusInKm, String name) {
        this.center = center;
        this.radiusInKm = radiusInKm;
        setName(name);
    }

    /**
     * Null disables the inherited bounding-box pre-check, because every point passes it.
     */
    @Override
    public GeoBoundingBox getBoundingBox() { return null; }

    @Override
    public boolean isPointInGeofence(GeoPoint geoPoint) {
        // Calculate distance between geopoint and center.
        float []result = new float[1];

        // Android writes the distance in metres into result[0].
        Location.distanceBetween(center.Lat, center.Lng, geoPoint.Lat, geoPoint.Lng, result);

        // For example, 1500 m becomes 1.5 km; with a radius of 1.5 the point counts as inside
        // because the bound is inclusive.
        return (result[0] / 1000.0 <= radiusInKm);
    }
}
