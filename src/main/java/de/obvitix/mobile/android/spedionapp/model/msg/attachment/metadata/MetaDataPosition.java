/*
 * Records a GPS fix for an attachment's metadata: latitude, longitude, accuracy in meters and fix
 * time. Each value is stored as an optional XML attribute, and the object is Java-serializable.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment.metadata;

import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;

public class MetaDataPosition implements Serializable {

    private static final long serialVersionUID = 4733488864738679944L;
    /**
     * Simple uses field names as attribute names when none is given, so these capitalized names
     * appear as-is in the XML.
     */
    @Attribute(required = false)
    private Float AccuracyInMeter;

    @Attribute(required = false)
    private Double Latitude;

    @Attribute(required = false)
    private Double Longitude;

    @Attribute(required = false)
    private Date Timestamp;

    public MetaDataPosition() {
    }

    public Float getAccuracyInMeter() {
        return AccuracyInMeter;
    }

    public Double getLatitude() {
        return Latitude;
    }

    public Double getLongitude() {
        return Longitude;
    }

    public Date getTimestamp() {
        return Timestamp;
    }

    public void setAccuracyInMeter(final Float value) {
        AccuracyInMeter = value;
    }

    public void setLatitude(final Double value) {
        Latitude = value;
    }

    public void setLongitude(final Double value) {
        Longitude = value;
    }

    public void setTimestamp(final Date value) {
        Timestamp = value;
    }

    /**
     * Copies all four values from the location. The location must not be null, and
     * MetaData.setPosition checks that before calling.
     */
    public MetaDataPosition(final SerializableLocation location) {
        setLatitude(location.getLatitude());
        setLongitude(location.getLongitude());
        setAccuracyInMeter(location.getAccuracy());
        setTimestamp(location.getTime());

    }
}
