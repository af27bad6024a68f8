/*
 * Represents one point of interest read from XML attributes: name, latitude and longitude are
 * required, and the contact and address details are optional. It serves as a navigation
 * destination and as an address source by exposing its fields through the interface getters. It
 * also adds a text filter and an icon lookup through the shared PoiDefinitionBuilder.
 */
package de.obvitix.mobile.android.spedionapp.model.poi;

import android.content.ContextWrapper;
import android.graphics.Bitmap;

import de.obvitix.mobile.android.spedionapp.ui.AddressStringBuilder;
import de.obvitix.mobile.android.spedionapp.ui.IAddress;
import de.obvitix.mobile.navigation.base.destination.INavigationDestination;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "PoiEntry", strict = false)
public class PoiEntry implements Serializable, INavigationDestination, IAddress {
    private static final long serialVersionUID = 6267667165635254492L;

    @Attribute(name = "name", required = true)
    public String name;

    @Attribute(name = "open", required = false)
    public String open;

    @Attribute(name = "tel", required = false)
    public String tel;

    @Attribute(name = "info", required = false)
    public String info;

    @Attribute(name = "icon", required = false)
    public String icon;

    @Attribute(name = "street", required = false)
    public String street;

    @Attribute(name = "hno", required = false)
    public String hno;

    @Attribute(name = "zip", required = false)
    public String zip;

    @Attribute(name = "city", required = false)
    public String city;

    @Attribute(name = "country", required = false)
    public String country;

    @Attribute(name = "lat", required = true)
    public Double latitude;

    @Attribute(name = "lon", required = true)
    public Double longitude;

    /**
     * Carries no XML annotation. PoiListGroup sorts and radius-filters entries on it and treats
     * null as an entry without a distance.
     */
    public Float distanceInKm;

    /**
     * Inline list, so PoiEntryAddInfo children sit directly under the PoiEntry element with no
     * wrapper; it starts empty.
     */
    @ElementList(inline = true, name = "PoiEntryAddInfo", required = false)
    public List<PoiEntryAddInfo> poiEntryAddInfoList = new ArrayList<>();

    /**
     * Resolves the icon attribute by name against the icons of the shared POI definition, so it
     * relies on that definition being loaded.
     */
    public Bitmap getIcon(ContextWrapper contextWrapper) {
        return PoiDefinitionBuilder.getInstance(contextWrapper).getPoiIcons().getIconByName(icon);
    }

    /**
     * Expects an already lower-cased filter and matches it as a substring of the lower-cased name
     * or city: filter "ber" matches city "Berlin". An empty filter passes any entry with a
     * non-null name or city.
     */
    public boolean passesFilter(String lowerCaseFilter) {

        return (name != null && name.toLowerCase().contains(lowerCaseFilter)) ||
                (city != null && city.toLowerCase().contains(lowerCaseFilter));
    }

    /**
     * Formatting is delegated to AddressStringBuilder, which receives this entry as its address.
     */
    @Override
    public String buildAddressString() {
        return AddressStringBuilder.buildAddress(this);
    }

    @Override
    public String buildAddressStringWithName(String name) {
        return AddressStringBuilder.buildAddressWithName(this, name);
    }

    @Override
    public String getStreet() {
        return street;
    }

    @Override
    public String getHouseNumber() {
        return hno;
    }

    @Override
    public String getZipCode() {
        return zip;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getCountry() {
        return country;
    }

    /**
     * The POI name doubles as the navigation destination description.
     */
    @Override
    public String getDestinationDescription() {
        return name;
    }

    @Override
    public Double getLatitude() {
        return latitude;
    }

    @Override
    public Double getLongitude() {
        return longitude;
    }
}
