/*
 * Holds a postal address mapped from XML, plus an optional geographic position, and serves it
 * through the navigation-destination and address interfaces. Building display strings is left to
 * AddressStringBuilder, and destination hashes to DestinationHashTool; both receive this instance.
 * Several interface getters read the same field under different names. Every element is optional,
 * so any field, the position included, may be null after parsing.
 */
package de.obvitix.mobile.android.spedionapp.model.base;

import de.obvitix.mobile.android.spedionapp.ui.IAddress;
import de.obvitix.mobile.android.spedionapp.ui.AddressStringBuilder;
import de.obvitix.mobile.navigation.base.destination.DestinationHashTool;
import de.obvitix.mobile.navigation.base.destination.INavigationDestinationWithAdress;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class Address implements Serializable, INavigationDestinationWithAdress, IAddress {

	private static final long serialVersionUID = 7779651150782727847L;

	@Element(name = "City", required = false)
	private String city;

	@Element(name = "Country", required = false)
	private String country;

	@Element(name = "HouseNumber", required = false)
	private String houseNumber;

	@Element(name = "Info", required = false)
	private String info;

	@Element(name = "Name", required = false)
	private String name;

	@Element(name = "Position", required = false)
	private Position position;

	@Element(name = "Street", required = false)
	private String street;

	@Element(name = "Zip", required = false)
	private String zip;

	@Override
	public String buildAddressString() {
		return AddressStringBuilder.build(this);
	}

	@Override
	public String buildAddressStringWithName(String name) {
		return AddressStringBuilder.buildWithName(this, name);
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
	 * The destination description is the address name, so an address without a name has no
	 * description.
	 */
	@Override
	public String getDestinationDescription() {
		return getName();
	}

	/**
	 * Returns the same field as getHouseNumber; both names exist to satisfy the implemented
	 * interfaces.
	 */
	@Override
	public String getHouseNr() {
		return houseNumber;
	}

	@Override
	public String getHouseNumber() {
		return houseNumber;
	}

	public String getInfo() {
		return info;
	}

	/**
	 * Returns null rather than a coordinate when no position is set; getLongitude behaves the same
	 * way.
	 */
	@Override
	public Double getLatitude() {
		if (getPosition() != null) {
			return getPosition().getLatitude();
		}
		return null;
	}

	@Override
	public Double getLongitude() {
		if (getPosition() != null) {
			return getPosition().getLongitude();
		}
		return null;
	}

	/**
	 * Both hash getters pass this whole object to DestinationHashTool, so changing any field can
	 * change the hash result.
	 */
	@Override
	public String getMD5() {
		return DestinationHashTool.getMD5(this);
	}

	@Override
	public String getMD5WithoutLatLong() {
		return DestinationHashTool.getMD5WithoutLatLong(this);
	}

	public String getName() {
		return name;
	}

	/**
	 * Nation is served from the country field, just as getZIP and getZipCode both return zip.
	 */
	@Override
	public String getNation() {
		return getCountry();
	}

	public Position getPosition() {
		return position;
	}

	@Override
	public String getStreet() {
		return street;
	}

	@Override
	public String getZIP() {
		return zip;
	}

	@Override
	public String getZipCode() {
		return zip;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setHouseNumber(String houseNumber) {
		this.houseNumber = houseNumber;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPosition(Position position) {
		this.position = position;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(this.buildAddressStringWithName(name));

		// Coordinates are appended only when both values are nonzero; a position of 0.0/8.5 is
		// left out, just as a missing position is.
		if (position != null && position.latitude != 0.0 && position.longitude != 0.0) {
			sb.append("\nPosition: ").append(position.latitude).append("/").append(position.longitude);
		}
		if (info != null) {
			// Turns each literal two-character backslash-n sequence in the info text into a real
			// line break, so "a\\nb" prints on two lines.
			sb.append("\n").append(info.replace("\\n", "\n"));
		}
		return sb.toString();
	}
}
