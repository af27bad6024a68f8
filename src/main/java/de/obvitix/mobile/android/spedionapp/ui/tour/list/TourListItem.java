/*
 * Holds one tour's display data for TourListAdapter: the title, a sort key, the place rows, the
 * tour message and up to two acknowledgement definitions. countItems and getPlaceInfoAtPosition
 * define how many rows the tour occupies and which place sits at a given row. compareTo orders
 * tours for the adapter's sorted list.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.list;

import android.text.SpannableStringBuilder;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.processing.TourAcknowledgementDefinition;
import de.obvitix.mobile.android.spedionapp.ui.tour.TourPlaceListInfo;

import java.util.List;

public class TourListItem implements Comparable<TourListItem> {

    public SpannableStringBuilder tourTitle;
    public Long tourSortValue;

    public List<TourPlaceListInfo> places;
    public TourMessage tour;
    public TourAcknowledgementDefinition newTourAckDefinition;
    public TourAcknowledgementDefinition updateTourAckDefinition;


    public int countItems() {
        // places must be non-null; an empty list still yields the title row plus any
        // acknowledgement rows.
        return countNonPlaceItems() + places.size();
    }

    /**
     * Get count of non places. that's the tour title and the acknowledgement
     */
    public int countNonPlaceItems(){
        // Example: with both acknowledgement definitions set the count is 3; with neither it is 1.
        int nonplaceitems = 1; // Tourtitle
        if(this.newTourAckDefinition != null){
            nonplaceitems += 1;
        }
        if(this.updateTourAckDefinition != null){
            nonplaceitems += 1;
        }
        return nonplaceitems;
    }

    public TourPlaceListInfo getPlaceInfoAtPosition(int itemPosition) {
        // Example: with both definitions set, row 3 maps to places index 0.
        return places.get(itemPosition - countNonPlaceItems());
    }

    public Long getTourID() {
        return tour.getID();
    }

    @Override
    public int compareTo(TourListItem o) {
        // If either sort value is null, the sort values are skipped and the titles decide. If the
        // titles are also missing, the result is 0 and the two tours count as equal.
        int compValue = 0;
        if (this.tourSortValue != null && o.tourSortValue != null) {
            compValue = this.tourSortValue.compareTo(o.tourSortValue);
        }
        if (compValue == 0) {
            if (this.tourTitle != null && o.tourTitle != null) {
                compValue = this.tourTitle.toString().compareTo(o.tourTitle.toString());
            }
        }
        return compValue;
    }

}
