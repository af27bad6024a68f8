/*
 * Holds a navigation target and carries it across Android Parcels, Java serialization and Simple
 * XML attributes. The target has a description, latitude/longitude, postal address parts and an
 * optional not-found reason. Values come in through the setters, through setDestination (which
 * copies from any INavigationDestination) or through readFromParcel, and writeToParcel and
 * readFromParcel must keep the same field order. Text output comes from
 * getAddressStringSingleLine, toString and toXML, while both hash methods hand the whole object to
 * DestinationHashTool.
 */
package de.obvitix.mobile.navigation.base.destination;

import android.os.Parcel;
import android.os.Parcelable;

import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * With strict set to false, Simple XML ignores attributes and elements that have no matching
 * field, and every mapped attribute here is optional.
 */
@Root(strict = false)
public class ParcelableNavigationDestination implements INavigationDestinationWithAdress, INavigationDestinationWithNotFoundReason, Parcelable, Serializable {


    private static final long serialVersionUID = -7059789212805415931L;

    /**
     * Parcel-based recreation goes through the Parcel constructor, which fills every field with
     * readFromParcel.
     */
    public static final Parcelable.Creator<ParcelableNavigationDestination> CREATOR = new Parcelable.Creator<ParcelableNavigationDestination>() {
        public ParcelableNavigationDestination createFromParcel(Parcel in) {
            return new ParcelableNavigationDestination(in);
        }

        public ParcelableNavigationDestination[] newArray(int size) {
            return new ParcelableNavigationDestination[size];
        }
    };

    @Attribute(required = false)
    private String description;

    /**
     * Latitude and longitude are primitive doubles, so an unset coordinate is 0.0, not null; the
     * getters box them, so the null checks on this side in isLatLongEqual always pass.
     */
    @Attribute(required = false)
    private double latitude;
    @Attribute(required = false)
    private double longitude;


    @Attribute(required = false)
    private String nation;

    @Attribute(required = false)
    private String city;

    @Attribute(required = false)
    private String zip;

    @Attribute(required = false)
    private String street;

    @Attribute(required = false)
    private String houseNr;

    @Attribute(required = false)
    private DestinationNotFoundType destinationNotFoundType;

    public ParcelableNavigationDestination() {

    }


    public ParcelableNavigationDestination(Parcel in) {
        readFromParcel(in);
    }


    public int describeContents() {
        return 0;
    }


    public String getAddressStringSingleLine() {
        // Only the house number is null-guarded; other null parts print as the text "null". For
        // example, street "Main", houseNr null, zip "12345", city "Town" and nation "DE" give
        // "Main ,12345 Town,DE".
        return getStreet() + " " + removeNull(getHouseNr()) + "," + getZip() + " " + getCity() + "," + getNation();
    }






    @Override
    /**
     * Ort
     */
    public String getCity() {
        return city;
    }


    public String getDescription() {
        return description;
    }


    @Override
    public String getDestinationDescription() {
        return description;
    }


    public DestinationNotFoundType getDestinationNotFoundReason() {
        return destinationNotFoundType;
    }


    @Override
    /**
     * Hausnummer
     */
    public String getHouseNr() {
        return houseNr;
    }


    @Override
    public Double getLatitude() {
        return latitude;
    }


    @Override
    public Double getLongitude() {
        return longitude;
    }


    public String getMD5(){
        return DestinationHashTool.getMD5(this);
    }


    public String getMD5WithoutLatLong(){
        return DestinationHashTool.getMD5WithoutLatLong(this);
    }


    @Override

    /**
     * Land
     */
    public String getNation() {
        return nation;
    }


    @Override
    /**
     * Straße
     */
    public String getStreet() {
        return street;
    }


    /**
     * Returns the same field as getZip; setAddress reads a source's zip through this accessor.
     */
    public String getZIP() {
        return zip;
    }


    /**
     *
     * @return ZIP or Plz
     */
    public String getZip() {
        return zip;
    }


    /**
     * True as soon as any one of the five address parts is non-null and non-empty; description and
     * coordinates are not considered.
     */
    public boolean hasAddress() {
        return !isNullOrEmpty(getStreet()) || !isNullOrEmpty(getHouseNr()) || !isNullOrEmpty(getNation()) || !isNullOrEmpty(getZip()) || !isNullOrEmpty(getCity());
    }


    public boolean hasAddressOrDescription() {
        return !isNullOrEmpty(getDescription()) || !isNullOrEmpty(getStreet()) || !isNullOrEmpty(getHouseNr()) || !isNullOrEmpty(getNation()) || !isNullOrEmpty(getZip()) || !isNullOrEmpty(getCity());
    }


    /**
     * Compares with Double.equals, which is exact, so coordinates that differ only by rounding
     * count as different.
     */
    public boolean isLatLongEqual(INavigationDestination destination) {
        return getLatitude() != null && getLongitude() != null && destination != null && destination.getLatitude() != null && destination.getLongitude() != null && getLatitude().equals(destination.getLatitude()) && getLongitude().equals(destination.getLongitude());
    }


    public boolean isNullOrEmpty(String string) {
        return string == null || string.equals("");
    }


    /**
     * Reads the values in exactly the order writeToParcel writes them; reordering either side
     * would shift every later value into the wrong field.
     */
    public void readFromParcel(Parcel in) {
        description = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();

        nation = in.readString();
        city = in.readString();
        zip = in.readString();
        street = in.readString();
        houseNr = in.readString();
        String reason = in.readString();

        // A null reason leaves the field unchanged; otherwise valueOf needs the string to be an
        // exact constant name and throws IllegalArgumentException for anything else.
        if(reason != null) {
            destinationNotFoundType = DestinationNotFoundType.valueOf(reason);
        }
    }


    public String removeNull(String string) {
        if (string == null)
            return "";
        else
            return string;
    }


    /**
     * Address fields are copied only when the source also carries an address; for any other
     * destination they are left as they were.
     */
    public void setAddress(INavigationDestination destination) {
        if (destination instanceof INavigationDestinationWithAdress) {
            INavigationDestinationWithAdress destWithAdress = (INavigationDestinationWithAdress) destination;
            nation = destWithAdress.getNation();
            city = destWithAdress.getCity();
            zip = destWithAdress.getZIP();
            street = destWithAdress.getStreet();
            houseNr = destWithAdress.getHouseNr();
        }
    }


    public void setCity(String city) {
        this.city = city;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * The description is always overwritten, even with null, but a coordinate is replaced only
     * when the source supplies a non-null value, so an earlier value or 0.0 remains. The
     * destination itself must be non-null.
     */
    public void setDestination(INavigationDestination destination) {
        description = destination.getDestinationDescription();
        if (destination.getLatitude() != null)
            latitude = destination.getLatitude();
        if (destination.getLongitude() != null)
            longitude = destination.getLongitude();

        setAddress(destination);

    }


    public void setDestinationNotFoundType(DestinationNotFoundType destinationNotFoundType) {
        this.destinationNotFoundType = destinationNotFoundType;
    }


    public void setHouseNr(String houseNr) {
        this.houseNr = houseNr;
    }


    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }


    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }


    public void setNation(String nation) {
        this.nation = nation;
    }


    public void setStreet(String street) {
        this.street = street;
    }


    public void setZip(String zip) {
        this.zip = zip;
    }


    public String toString() {
        // The description line and its newline are added only when the description is non-null,
        // but an empty description still yields a leading blank line. For example, description
        // "Home", street "Main", houseNr "5", nation "DE", zip "12345" and city "Town" give
        // "Home\nMain 5\nDE-12345 Town".
        String info = removeNull(getDescription()) + (getDescription() == null ? "" : "\n") + getStreet() + " " + removeNull(getHouseNr()) + "\n" + getNation() + "-" + getZip() + " " + getCity();

        return info;
    }


    public String toXML() {
        try {
            // On failure the exception's localized message is returned instead of XML, so the
            // result is a string either way.
            return SimpleXMLSerializer.serializeToString(this);
        } catch (Exception e) {
            return e.getLocalizedMessage();
        }
    }


    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(description);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);

        dest.writeString(nation);
        dest.writeString(city);
        dest.writeString(zip);
        dest.writeString(street);
        dest.writeString(houseNr);
        // A missing reason is still written as a null string, so the reader consumes the same
        // number of values and skips valueOf.
        if(destinationNotFoundType != null) {
            dest.writeString(destinationNotFoundType.toString());
        } else {
            dest.writeString(null);
        }

    }


    /**
     * Builds a copy of any destination through setDestination, so the rules about null coordinates
     * and address copying apply here too.
     */
    public ParcelableNavigationDestination(INavigationDestination navigationDestination) {
        setDestination(navigationDestination);
    }
}
