/*
 * Applies an automatic edit from a triggering place to other open places of the same tour, with
 * the selection rule and the edit both read from XML by the Simple framework. A caller first asks
 * isActiveOnTrigger whether this entry listens for a trigger point, then calls run. run collects
 * each tour place that is not completed, is not the triggering place itself and passes the
 * matching rules, then hands those places to the editing object according to its mode.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.automatic;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.editing.OrderProcressingEditingMode;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.automatic.editing.PlaceProcressingEditing;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.automatic.matching.PlaceProcessingMatching;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;

public class AutomaticPlaceProcessingDefinitionEntry {

    @Element(name = "Editing", required = false)
    private PlaceProcressingEditing editing;

    @Element(name = "Matching", required = false)
    private PlaceProcessingMatching matching;

    @ElementList(name = "TriggerPoints", entry = "TriggerPoint", required = false)
    private ArrayList<AutomaticPlaceProcessingTriggerPoint> triggerPoints;

    /**
     * Returns false when the TriggerPoints element was absent, so an entry without trigger points
     * never runs; the lookup compares trigger points with equals.
     */
    public boolean isActiveOnTrigger(AutomaticPlaceProcessingTriggerPoint trigger) {
        return triggerPoints != null && triggerPoints.contains(trigger);
    }

    public void run(Place place, TourMessage tour, ContextWrapper context) {
        runPlaceEditing(place, tour, context);
    }

    private void runPlaceEditing(Place place, TourMessage tour, ContextWrapper context) {
        // Editing and Matching are both optional in the XML, so an entry missing either one is
        // logged as an error and changes nothing.
        if (matching == null || editing == null) {
            LogEx.e("No valid AutomaticPlaceProcessingDefinitionEntry");
            return;
        }
        ArrayList<Place> matchingPlaces = new ArrayList<>();
        for (Place p : tour.placeList) {
            if (p.isNotCompleted() && !place.equals(p) && matching.isMatch(place, p, context)) {
                matchingPlaces.add(p);
            }
        }
        LogEx.v("Nr of places to edit " + matchingPlaces.size());
        if (matchingPlaces.size() > 0) {
            if (editing.getMode() == OrderProcressingEditingMode.All) {
                for (Place p : matchingPlaces) {
                    editing.edit(place, p, context);
                }
            } else if (editing.getMode() == OrderProcressingEditingMode.First) {
                editing.edit(place, matchingPlaces.get(0), context);
            } else if (editing.getMode() == OrderProcressingEditingMode.Single) {
                // Single mode edits only when exactly one place matched; with two or more matches
                // nothing is edited and only a verbose log line is written.
                if (matchingPlaces.size() == 1) {
                    editing.edit(place, matchingPlaces.get(0), context);
                } else {
                    LogEx.v("More than one place to edit in single mode found");
                }
            }
        }
    }
}
