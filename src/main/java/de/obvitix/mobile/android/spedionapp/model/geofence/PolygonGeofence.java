/*
 * Describes a polygon geofence as an ordered vertex list read from XML. It decides containment by
 * ray casting, after a cheaper bounding-box test inherited from the base class.
 */
package de.obvitix.mobile.android.spedionapp.model.geofence;

import java.util.ArrayList;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "PolygonGeofence", strict = false)
public class PolygonGeofence extends AbstractGeofence {
    /**
     * Has no required flag, so it defaults to required and parsing fails without at least the
     * list.
     */
    @ElementList(entry = "GeoPoint", inline = true)
    private ArrayList<GeoPoint> points;
    /**
     * Lazily computed cache of the vertex extremes; it is cleared whenever the points are
     * replaced.
     */
    private GeoBoundingBox boundingBox;


    @Override
    public GeoBoundingBox getBoundingBox() {
        // With no points the box stays null, so the inherited pre-check accepts every point.
        if(boundingBox == null && getPoints() != null && getPoints().size() > 0) {
            boundingBox = new GeoBoundingBox();

            boundingBox.minLat = getPoints().get(0).Lat;
            boundingBox.maxLat = getPoints().get(0).Lat;

            boundingBox.minLng = getPoints().get(0).Lng;
            boundingBox.maxLng = getPoints().get(0).Lng;

            for(int i = 1; i < getPoints().size(); i++) {
                GeoPoint p = getPoints().get(i);

                boundingBox.minLat = Math.min(p.Lat, boundingBox.minLat);
                boundingBox.maxLat = Math.max(p.Lat, boundingBox.maxLat);

                boundingBox.minLng = Math.min(p.Lng, boundingBox.minLng);
                boundingBox.maxLng = Math.max(p.Lng, boundingBox.maxLng);
            }
        }

        return boundingBox;
    }

    public ArrayList<GeoPoint> getPoints() { return points; }

    /**
     * Checks whether the given GeoPoint lies inside this polygon, after a bounding box check.
     *
     * @param p - the GeoPoint which should be tested
     * @return boolean - true if GeoPoint is inside the Polygon
     */
    @Override
    public boolean isPointInGeofence(GeoPoint p) {
        if(!isPointInBoundingBox(p)) {
            return false;
        }

        // Starting j at the last vertex makes the first edge run from the last vertex to the
        // first, which closes the polygon.
        int j = getPoints().size() - 1;
        boolean oddNodes = false;

        double x = p.Lat;
        double y = p.Lng;

        for (int i=0; i<getPoints().size(); i++) {
            // An edge counts only if it straddles the line Lng == y, using a half-open test so a
            // vertex shared by two edges is not counted twice, and only if at least one end lies
            // at or below Lat x.
            if (((getPoints().get(i).Lng < y && getPoints().get(j).Lng >= y) ||
                 (getPoints().get(j).Lng < y && getPoints().get(i).Lng >= y)) &&
                ((getPoints().get(i).Lat <= x) || (getPoints().get(j).Lat <= x))) {

                // Interpolates the edge's Lat where it meets Lng y and flips the parity when that
                // crossing lies below x. For the square (0,0),(2,0),(2,2),(0,2) and the point
                // (1,1), only the edge from (0,2) to (0,0) flips, at Lat 0, which gives true.
                if (getPoints().get(i).Lat + (y - getPoints().get(i).Lng) / (getPoints().get(j).Lng - getPoints().get(i).Lng) * (getPoints().get(j).Lat - getPoints().get(i).Lat) < x) {
                    oddNodes = !oddNodes;
                }
            }
            j = i;
        }

        return oddNodes;
    }

    public void setPoints(ArrayList<GeoPoint> points) {
        this.points = points;
        // Clearing the cache forces getBoundingBox to rebuild the box for the new vertices.
        this.boundingBox = null;
    }
}
