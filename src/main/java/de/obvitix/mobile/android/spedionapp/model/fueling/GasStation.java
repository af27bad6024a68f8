/*
 * Holds one fuel station as parsed from XML by Simple XML, which maps each annotated element to
 * the field of the same name and ignores unknown elements because strict is false. It also serves
 * as a navigation destination: the station name becomes the description and the stored coordinates
 * become the target position.
 */
package de.obvitix.mobile.android.spedionapp.model.fueling;

import de.obvitix.mobile.navigation.base.destination.INavigationDestination;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GasStation implements Serializable, INavigationDestination {
    @Element(required = false)
    public String Id;

    @Element(required = false)
    public String Brand;

    @Element(required = false)
    public String StationName;

    @Element(required = false)
    public double Latitude;

    @Element(required = false)
    public double Longitude;

    @Element(required = false)
    public GasStationAddress Address;

    @Element(name = "IsAvailable", required = false)
    public boolean isAvailable;


    /**
     * Carries no annotation, so XML parsing leaves it untouched; it stays null until other code
     * assigns a distance.
     */
    public Double airDistanceInMeter;

    public GasStation() { }

    public GasStation(String id, String brand, String stationName, double latitude, double longitude, GasStationAddress address, boolean isAvailable) {
        Id = id;
        Brand = brand;
        StationName = stationName;
        Latitude = latitude;
        Longitude = longitude;
        Address = address;
        this.isAvailable = isAvailable;
    }

    @Override
    public String getDestinationDescription() {
        return StationName;
    }

    @Override
    public Double getLatitude() {
        return Latitude;
    }

    @Override
    public Double getLongitude() {
        return Longitude;
    }
}
