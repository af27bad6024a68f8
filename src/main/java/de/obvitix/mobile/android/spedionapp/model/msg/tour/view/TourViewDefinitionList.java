/*
 * Holds the TourViewDefinition list from XML and chooses the one to use for a place. A single
 * definition always wins. Otherwise the first one whose place matching accepts the place is used,
 * and failing that the first one without place matching.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "TourViewDefinitionList", strict = false)
public class TourViewDefinitionList {

    /**
     * Inline: TourViewDefinition elements sit directly under the root. The list is null when the
     * XML has none.
     */
    @ElementList(inline = true, required = false)
    public List<TourViewDefinition> tourViewDefinitionList;

    public TourViewDefinitionList() {
    }

    /**
     * Wraps one definition, so getTourViewDefinition returns it for any place.
     */
    public TourViewDefinitionList(TourViewDefinition view) {
        tourViewDefinitionList = new ArrayList<>(1);
        tourViewDefinitionList.add(view);
    }

    public TourViewDefinition getTourViewDefinition(Place place, ContextWrapper wrapper) {
        if (tourViewDefinitionList != null) {
            if (tourViewDefinitionList.size() == 1) {
                return tourViewDefinitionList.get(0);
            } else {
                TourViewDefinition result = null;
                // With a null place the matching search is skipped and only the unconditional
                // fallback is tried.
                if (place != null)
                    result = CollectionHelper.firstOrDefault(tourViewDefinitionList, tourViewDefinition -> tourViewDefinition.placeMatching != null && tourViewDefinition.placeMatching.isMatch(place, null, wrapper));

                // Also reached when the place-matching search found nothing.
                if (result == null) {
                    result = CollectionHelper.firstOrDefault(tourViewDefinitionList, tourViewDefinition -> tourViewDefinition.placeMatching == null);
                }
                return result;
            }
        } else {
            return null;
        }
    }

}
