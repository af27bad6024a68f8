/*
 * Holds a station's postal address parsed from XML and exposes it through the address interface.
 * Full formatted strings come from the shared builder, while the local helpers join the parts
 * themselves and skip each part that is null.
 */
package de.obvitix.mobile.android.spedionapp.model.fueling;

import de.obvitix.mobile.android.spedionapp.ui.IAddress;
import de.obvitix.mobile.android.spedionapp.ui.AddressStringBuilder;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class GasStationAddress implements Serializable, IAddress {
    @Element(required = false)
    public String City;

    @Element(required = false)
    public String CountryCode;

    @Element(required = false)
    public String PostalCode;

    @Element(required = false)
    public String Street;

    public GasStationAddress() { }

    public GasStationAddress(String city, String countryCode, String postalCode, String street) {
        City = city;
        CountryCode = countryCode;
        PostalCode = postalCode;
        Street = street;
    }

    @Override
    public String buildAddressString() {
        return AddressStringBuilder.build(this);
    }

    @Override
    public String buildAddressStringWithName(String name) {
        return AddressStringBuilder.buildWithName(this, name);
    }

    @Override
    public String getCity() { return City; }

    /**
     * Joins postal code and city with one space, so "10115" with a null city gives "10115 " with a
     * trailing space, and two nulls give an empty string.
     */
    public String getCityString() {
        StringBuilder out = new StringBuilder(64);

        if(PostalCode != null) {
            out.append(PostalCode).append(" ");
        }

        if(City != null) {
            out.append(City);
        }

        return out.toString();
    }

    @Override
    public String getCountry() { return null; }

    @Override
    public String getHouseNumber() { return null; }

    @Override
    public String getStreet() { return Street; }

    /**
     * Unlike the city helper, this returns null rather than an empty string when there is no
     * street, so callers must check for null.
     */
    public String getStreetString() {
        StringBuilder out = new StringBuilder(64);

        if(Street != null) {
            out.append(Street);

            return out.toString();
        }

        return null;
    }

    @Override
    public String getZipCode() { return PostalCode; }

    /**
     * Writes street, zip and city in that order, each only if present, and builds on the interface
     * getters rather than the fields. For example, street "A" with city "B" and no zip gives "A,
     * B", and a street alone gives "A, " with the separator left in place.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(64);

        if (getStreet() != null) {
            result.append(getStreet()).append(", ");
        }

        if (getZipCode() != null) {
            result.append(getZipCode()).append(" ");
        }

        if (getCity() != null) {
            result.append(getCity());
        }

        return result.toString();
    }
}
