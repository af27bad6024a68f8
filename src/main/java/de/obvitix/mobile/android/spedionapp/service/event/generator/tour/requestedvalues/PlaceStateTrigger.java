/*
 * A trigger that fires when the tour has at least one place matching the inherited start and end
 * state, the workflow flag and the optional place types. It splits the tour's places into the
 * matching ones and all the others.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.requestedvalues;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class PlaceStateTrigger extends AbstractRequestedTourValueTrigger {

    /**
     * Optional in the XML, so it may stay null; it is passed unchanged to the place filter.
     */
    @ElementList(entry = "PlaceType", name = "RequiredPlaceTypes", required = false)
    public ArrayList<Integer> requiredPlaceTypes;

    @Override
    public TriggerResult checkIfTriggerActive(TourMessage tour, TourMessage knownTour) {

        List<Place> places = tour.getAllPlacesWithState(startState, endState, onWorkflow, requiredPlaceTypes);
        // If the lookup returns null, every place in the tour ends up in this list.
        List<Place> placesOfOtherState = CollectionHelper.filter(tour.placeList, place -> places == null || places.contains(place) == false);

        if (places != null) {
            for (Place place : places) {
                LogEx.v(this.toString() + " Found place " + place.NAME + " - " + place.getState());
            }
        } else {
            LogEx.v(this.toString() + " Didn't find place");
        }

        // Fires only for a non-empty match list; a null or empty list gives false but still
        // carries both lists.
        return new TriggerResult(places != null && places.size() > 0, places, placesOfOtherState);
    }
}
