package de.obvitix.mobile.base.utils.converter;

import java.io.Serializable;

/**
 * A position in degrees (WGS84).
 */
public class LatLng implements Serializable {

    private static final long serialVersionUID = 1L;

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return latitude + "/" + longitude;
    }
}
