package de.obvitix.mobile.android.spedionapp.model.msg.driveAndRest;

import de.obvitix.mobile.android.spedionapp.model.msg.definition.AbstractMessage;
import de.obvitix.mobile.dtco.analysis.data.activity.DtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.activity.IDtcoActivity;
import de.obvitix.mobile.dtco.analysis.data.places.DtcoPlace;
import de.obvitix.mobile.dtco.file.driver.IDriverDtcoFile;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Message used to send {@link DtcoActivity} entries to the server.
 * <p/>
 * <p/>
 * The {@link DTCOActivitiesMessage} contains the {@link DtcoActivity} to send
 * to the server and some meta information, like the driver information
 */
@Root(name = "dtcoactivitymsg", strict = false)
public class DTCOActivitiesMessage extends AbstractMessage {

    private static final long serialVersionUID = 1699410617891227811L;

    @Attribute
    private String driverCardID;

    @Attribute
    private String driverFirstName;

    @Attribute
    private String driverLastName;

    /**
     * Inline with an empty name, so each activity is written directly under the root element with
     * no wrapper. The list stays null until the first add call.
     */
    @ElementList(name = "", inline = true)
    private List<DtcoActivity> dtcoActivities;

    /**
     * Optional: while no place list has been added this stays null and no dtcoPlaces element is
     * written.
     */
    @ElementList(inline = false, required = false, name = "dtcoPlaces", entry = "dtcoPlace")
    private ArrayList<DtcoPlace> dtcoPlaces;


    public void add(DtcoActivity activity) {
        if (this.dtcoActivities == null)
            this.dtcoActivities = new ArrayList<DtcoActivity>();

        this.dtcoActivities.add(activity);
    }

    /**
     * Adds a list of {@link DtcoActivity} to this message
     *
     * @param list the {@link IDtcoActivity} list to add
     */
    public void addList(List<IDtcoActivity> list) {
        // Each entry goes through add(IDtcoActivity), so entries that are not DtcoActivity
        // instances, and null entries, are dropped silently. A null list throws.
        for (IDtcoActivity act : list
                ) {
            add(act);
        }
    }

    /**
     * A null list is ignored. The first call sizes the list to its input, and later calls append,
     * so duplicates are kept.
     */
    public void addPlaceList(List<DtcoPlace> placeList) {
        if (placeList != null) {
            if (this.dtcoPlaces == null) {
                this.dtcoPlaces = new ArrayList<>(placeList.size());
            }
            this.dtcoPlaces.addAll(placeList);
        }
    }

    /**
     * Returns the driverCardID
     *
     * @return the driverCardID
     */
    public String getDriverCardID() {
        return driverCardID;
    }

    /**
     * Returns the driverFirstName
     *
     * @return the driverFirstName
     */
    public String getDriverFirstName() {
        return driverFirstName;
    }

    /**
     * Returns the driverLastName
     *
     * @return the driverLastName
     */
    public String getDriverLastName() {
        return driverLastName;
    }

    /**
     * @param driverCardID the driverCardID to set
     */
    public void setDriverCardID(String driverCardID) {
        this.driverCardID = driverCardID;
    }

    /**
     * @param driverFirstName the driverFirstName to set
     */
    public void setDriverFirstName(String driverFirstName) {
        this.driverFirstName = driverFirstName;
    }

    /**
     * @param driverLastName the driverLastName to set
     */
    public void setDriverLastName(String driverLastName) {
        this.driverLastName = driverLastName;
    }

    /**
     * Sets the driver values from the specified {@link IDriverDtcoFile} to this
     * message
     *
     * @param driver the {@link IDriverDtcoFile} to get the values to set from
     */
    public void setDriverValues(IDriverDtcoFile driver) {
        // Overwrites all three fields, even with null values. The driver itself must not be null.
        this.driverCardID = driver.getCardNumber();
        this.driverFirstName = driver.getDriverFirstName();
        this.driverLastName = driver.getDriverLastName();
    }

    /**
     * Other IDtcoActivity implementations are ignored rather than converted.
     */
    public void add(IDtcoActivity line) {
        if (line instanceof DtcoActivity) {
            add((DtcoActivity) line);
        }
    }

    /**
     * Elements are added unchecked, nulls included, and a null list throws. An add overload taking
     * List<IDtcoActivity> would have the same erasure as this one, so such lists go through
     * addList.
     */
    public void add(List<DtcoActivity> pActivities) {
        if (this.dtcoActivities == null) {
            this.dtcoActivities = new ArrayList<DtcoActivity>();
        }

        this.dtcoActivities.addAll(pActivities);
    }

}
