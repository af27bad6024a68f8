/*
 * Maps one group element in the XML to a name, an optional info text and a list of geofence names.
 * The group list container keys these groups by name and searches them.
 */
package de.obvitix.mobile.android.spedionapp.model.geofence;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * A named group referencing one or more geofences by their names.
 */
@Root(name = "GeofenceGroup", strict = false)
public class GeofenceGroup {
    /**
     * A required attribute, so a group without Name fails to parse.
     */
    @Attribute(name = "Name")
    private String name;

    /**
     * Inline means each GeofenceName element sits directly inside the group without a wrapper
     * element. When none are present the list stays null, not empty, so callers must check for
     * null first.
     */
    @ElementList(entry = "GeofenceName", inline = true, required = false)
    private ArrayList<String> geofenceNames;

    @Attribute(name = "Info", required = false)
    private String info;

    public ArrayList<String> getGeofenceNames() {
        return geofenceNames;
    }

    public String getInfo() {
        return info;
    }

    public String getName() {
        return name;
    }

    public void setGeofenceNames(ArrayList<String> geofenceNames) {
        this.geofenceNames = geofenceNames;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setName(String name) {
        this.name = name;
    }
}
