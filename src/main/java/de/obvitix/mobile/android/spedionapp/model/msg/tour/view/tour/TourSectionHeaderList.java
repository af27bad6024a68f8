/*
 * Holds the tour section headers read from the XML stored in preferences under
 * TOUR_SECTION_HEADER_LIST and picks the header for a tour message. Selection tries an exact
 * workflow match first and falls back to a header bound to no workflow.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.tour;

import android.content.Context;
import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "TourSectionHeaderList", strict = false)
public class TourSectionHeaderList {

    @ElementList(inline = true, required = false)
    public List<TourSectionHeader> tourSectionHeaderList;

    public static TourSectionHeaderList loadFromPrefs(Context context) {
        LogEx.v("loadFromPrefs");
        return PrefsHelper.loadXmlPref(context, "TOUR_SECTION_HEADER_LIST", TourSectionHeaderList.class);
    }

    /**
     * Returns null when the list is null or empty or nothing matches. Example: with headers for
     * onWorkflow "A" and null, a message whose workflowName is "B" gets the null-workflow header.
     */
    public TourSectionHeader getTourSectionHeader(TourMessage tourMessage, ContextWrapper contextWrapper) {
        TourSectionHeader tourSectionHeader = null;
        if (this.tourSectionHeaderList != null) {
            // A single header is returned as is, even if its onWorkflow names another workflow or
            // tourMessage is null.
            if (this.tourSectionHeaderList.size() == 1) {
                return this.tourSectionHeaderList.get(0);
            }
            if (tourMessage != null) {
                tourSectionHeader = CollectionHelper.firstOrDefault(this.tourSectionHeaderList, s -> (s.onWorkflow != null) && s.onWorkflow.equals(tourMessage.workflowName));
            }
            // A null workflowName on the message never equals a set onWorkflow, so it also lands
            // in this fallback.
            if (tourSectionHeader == null) {
                tourSectionHeader = CollectionHelper.firstOrDefault(this.tourSectionHeaderList, s -> s.onWorkflow == null);
            }
        }
        return tourSectionHeader;
    }

}
