/*
 * Holds a named list of automatic place processing entries read inline from XML, and for one
 * trigger point runs each entry registered for it, in list order.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.automatic;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;

public class AutomaticPlaceProcessingDefinitionGroup {

    @Attribute
    private String name;

    @ElementList(entry = "AutomaticPlaceProcessingDefinitionEntry", type = AutomaticPlaceProcessingDefinitionEntry.class, inline = true, required = false)
    public ArrayList<AutomaticPlaceProcessingDefinitionEntry> automaticPlaceProcessingDefinitionEntries;

    public String getName() {
        return name;
    }

    /**
     * A group whose XML has no entries leaves the list null and does nothing; otherwise each entry
     * decides through isActiveOnTrigger, so entries that do not list this trigger are skipped.
     */
    public void run(Place place, TourMessage tour, ContextWrapper context, AutomaticPlaceProcessingTriggerPoint trigger) {
        if (automaticPlaceProcessingDefinitionEntries != null) {
            for (AutomaticPlaceProcessingDefinitionEntry entry : automaticPlaceProcessingDefinitionEntries) {
                if (entry.isActiveOnTrigger(trigger)) {
                    entry.run(place, tour, context);
                }
            }
        }
    }

    public void setName(String name) {
        this.name = name;
    }
}
