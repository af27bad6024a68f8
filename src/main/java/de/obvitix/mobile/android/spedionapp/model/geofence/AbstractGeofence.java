/*
 * Base for geofence shapes, with name and info bound to XML attributes. Name has no required flag,
 * so it defaults to required and parsing fails without it. Subclasses supply an optional bounding
 * box that serves as a quick pre-check before their exact test.
 */
package de.obvitix.mobile.android.spedionapp.model.geofence;

import org.simpleframework.xml.Attribute;

public abstract class AbstractGeofence implements IGeofence {
    @Attribute(name = "Info", required = false)
    private String info;

    @Attribute(name = "Name")
    private String name;

    @Override
    public String getInfo() {
        return info;
    }

    @Override
    public String getName() { return name; }

    public abstract GeoBoundingBox getBoundingBox();

    /**
     * Bounds are inclusive, and a null box accepts every point, so shapes without a box fall
     * through to their own exact test.
     */
    public boolean isPointInBoundingBox(GeoPoint geoPoint) {
        GeoBoundingBox boundingBox = getBoundingBox();

        if(boundingBox == null) {
            return true;
        }

        return !(geoPoint.Lat < boundingBox.minLat || geoPoint.Lat > boundingBox.maxLat ||
                 geoPoint.Lng < boundingBox.minLng || geoPoint.Lng > boundingBox.maxLng);
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setName(String name) {
        this.name = name;
    }
}
