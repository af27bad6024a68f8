/*
 * Wraps a single SerializableLocation so it can be passed around as a navigation destination and
 * converted to map coordinate types. The location can be replaced through setCurrentLocation.
 * getPoint checks it for null and returns null, and toLatLngOrDefault checks it and returns the
 * fixed DEFAULT_LAT_LNG. getLatitude and getLongitude read it directly.
 */
package de.obvitix.mobile.android.spedionapp.ui.poi;

import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;

import de.obvitix.mobile.android.spedionapp.model.geofence.GeoPoint;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.navigation.base.destination.INavigationDestination;

public class CurrentOwnLocationOverlay implements INavigationDestination {


    private static final long serialVersionUID = 8896499677546135217L;

    /**
     * Fallback that toLatLngOrDefault returns whenever no location is set.
     */
    public static final LatLng DEFAULT_LAT_LNG = new LatLng(52.5186951111, 13.3754241111);

    private int height;
    private int width;

    private Paint accuracyPaint;
    private Point center;
    private Point left;

    private SerializableLocation currentLocation;

    private Drawable drawable;

    public CurrentOwnLocationOverlay(final SerializableLocation currentLocation) {
        this.currentLocation = currentLocation;
    }

    /**
     * Converts degrees to integer microdegrees by scaling by one million and truncating toward
     * zero, e.g. latitude 52.5186951111 becomes 52518695.
     */
    private GeoPoint toGeoPoint(final SerializableLocation loc) {
        return new GeoPoint((int) (loc.latitude * 1E6), (int) (loc.longitude * 1E6));
    }

    private LatLng toLatLng() {
        if (currentLocation != null) {
            double latitude = currentLocation.getLatitude();
            double longitude = currentLocation.getLongitude();
            return new LatLng(latitude, longitude);
        }

        return null;
    }

    public SerializableLocation getCurrentLocation() {
        return currentLocation;
    }

    @Override
    public String getDestinationDescription() {
        return null;
    }

    @Override
    public Double getLatitude() {
        return getCurrentLocation().latitude;
    }

    @Override
    public Double getLongitude() {
        return getCurrentLocation().longitude;
    }

    public GeoPoint getPoint() {
        if (currentLocation != null) {
            return toGeoPoint(currentLocation);
        }

        return null;
    }

    public void setCurrentLocation(final SerializableLocation currentLocation) {
        this.currentLocation = currentLocation;
    }

    /**
     * Never returns null: toLatLng yields null only when currentLocation is null, and that case is
     * replaced by DEFAULT_LAT_LNG.
     */
    public LatLng toLatLngOrDefault() {
        LatLng latLng = toLatLng();
        return latLng == null ? DEFAULT_LAT_LNG : latLng;
    }
}
