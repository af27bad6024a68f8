/*
 * Holds the data of one message recipient as XML attributes read and written by Simple XML:
 * display name, address, optional group name and several flags. Identity rests mainly on the
 * address. equals and hashCode treat two receivers with the same non-null address as the same, and
 * compare name, address and group name together only when that shortcut does not apply. isValid
 * needs only an address, and initWithContext and getReplyToTag are do-nothing defaults that
 * subclasses may override.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.text.recievers;

import android.content.ContextWrapper;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public abstract class AbstractMessageReceiver implements Serializable {
    private static final long serialVersionUID = 699651616752536844L;

    public AbstractMessageReceiver() {
        super();
    }

    @Attribute(name = "name", required = false)
    private String name;
    @Attribute(name = "address", required = false)
    private String address;
    @Attribute(name = "isDefault", required = false)
    private boolean isDefault = false;
    @Attribute(name = "groupName", required = false)
    private String groupName;
    /**
     * Kept as Boolean objects, so an absent attribute stays null and can be told apart from an
     * explicit false.
     */
    @Attribute(name = "sharedReadStateForAllUsersInGroup", required = false)
    private Boolean sharedReadStateForAllUsersInGroup;
    @Attribute(name = "appendPositionInfo", required = false)
    private Boolean appendPositionInfo;

    /**
     * The XML attribute name differs from the field name, so both must be changed together.
     */
    @Attribute(name = "copyToCentralOffice", required = false)
    private boolean addCopyToCentralOffice = false;

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof AbstractMessageReceiver))
            return false;
        AbstractMessageReceiver o = (AbstractMessageReceiver) obj;
        // Shortcut: the same non-null address makes the receivers equal whatever their names or
        // groups. For example, ("Anna", "a@x") equals ("Bob", "a@x").
        if (address != null && address.equals(o.address)) {
            return true;
        }
        // Reached when this address is null or differs; then name, address and group name must all
        // match, with null matching only null.
        if (name != null ? !name.equals(o.name) : o.name != null)
            return false;
        if (address != null ? !address.equals(o.address) : o.address != null)
            return false;
        if (groupName != null ? !groupName.equals(o.groupName) : o.groupName != null)
            return false;
        return true;
    }

    public String getAddress() {
        return address;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getName() {
        return name;
    }

    public String getReplyToTag() {
        return null;
    }

    @SuppressWarnings("WeakerAccess")
    public Boolean getSharedReadStateForAllUsersInGroup() {
        return sharedReadStateForAllUsersInGroup;
    }

    @Override
    public int hashCode() {
        // Matches the equals shortcut: all receivers that share a non-null address get that
        // address's hash, so they land in the same bucket.
        if (address != null)
            return address.hashCode();
        int result = (name != null ? name.hashCode() : 0);
        result = 31 * result + (address != null ? address.hashCode() : 0);
        result = 31 * result + (groupName != null ? groupName.hashCode() : 0);
        return result;
    }

    /**
     * No-op default; a subclass can override it to resolve data from an Android context.
     */
    public void initWithContext(ContextWrapper c) {
        // ignore
    }

    public boolean isAddCopyToCentralOffice() {
        return addCopyToCentralOffice;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Only the address is checked; name and group may be null.
     */
    public boolean isValid() {
        return address != null;
    }

    public void setAddCopyToCentralOffice(boolean createCopyForCentralOffice) {
        this.addCopyToCentralOffice = createCopyForCentralOffice;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSharedReadStateForAllUsersInGroup(Boolean sharedReadStateForAllUsersInGroup) {
        this.sharedReadStateForAllUsersInGroup = sharedReadStateForAllUsersInGroup;
    }
}
