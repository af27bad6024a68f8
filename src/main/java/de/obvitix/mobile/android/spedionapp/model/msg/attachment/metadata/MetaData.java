/*
 * Holds descriptive data about one attachment: a label, a signature flag, a sort number, a
 * timestamp and an optional GPS position. It is mapped to XML with the Simple framework and is
 * also Java-serializable. Every field is optional in XML, and all setters except setIsSignature
 * return the object so calls can be chained.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.attachment.metadata;

import de.obvitix.mobile.android.spedionapp.model.bundle.get.GpsInfo;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;

import java.io.Serializable;
import java.util.Date;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

public class MetaData implements Serializable {

    /**
     * Fixed so that instances serialized earlier stay readable after compatible class changes.
     */
    private static final long serialVersionUID = -4774145467254714232L;

    @Attribute(required = false)
    private String attribute;

    @Attribute(required = false)
    private boolean isSignature;

    /**
     * Written as a nested Position element, while the other fields become attributes.
     */
    @Element(required = false, name = "Position")
    private MetaDataPosition position;

    @Attribute(required = false)
    private Integer sortNo;

    @Attribute(required = false)
    private Date timestamp;

    public MetaData() {
    }

    public String getAttribute() {
        return attribute;
    }

    public boolean getIsSignature() {
        return isSignature;
    }

    public MetaDataPosition getPosition() {
        return position;
    }

    public Integer getSortNo() {
        return sortNo;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public MetaData setAttribute(final String value) {
        attribute = value;
        return this;
    }

    public void setIsSignature(final boolean value) {
        isSignature = value;
    }

    /**
     * Null input, or a GpsInfo whose location is null, clears the position, because the call falls
     * through the SerializableLocation overload to the MetaDataPosition one.
     */
    public MetaData setPosition(final GpsInfo value) {
        if (value != null) {
            return setPosition(value.location);
        }
        return setPosition((MetaDataPosition) null);
    }

    public MetaData setSortNo(final Integer value) {
        sortNo = value;
        return this;
    }

    public MetaData setTimestamp(final Date value) {
        timestamp = value;
        return this;
    }

    public MetaData setPosition(final SerializableLocation value) {
        if (value != null) {
            return setPosition(new MetaDataPosition(value));
        }
        return setPosition((MetaDataPosition) null);
    }

    public MetaData setPosition(final MetaDataPosition value) {

        position = value;
        return this;
    }
}
