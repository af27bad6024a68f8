/*
 * Flattens a sorted list of TourListItem objects into one RecyclerView sequence. Each tour
 * contributes a title row, then a new-tour acknowledgement row and an update acknowledgement row
 * when those definitions exist, then one row per place. No position table is stored. getItemCount
 * sums each tour's countItems(), and getItemViewType and onBindViewHolder walk the tours to find
 * the owning tour and the offset within it, from which the row type follows. The mutators add,
 * remove and clear do not notify RecyclerView, so a list change must be followed by a notify call
 * from the code that made it.
 */
package de.obvitix.mobile.android.spedionapp.ui.tour.list;

import android.content.ContextWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import de.obvitix.mobile.android.spedionapp.databinding.LayoutTourAcknowledgementViewBinding;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutTourActivityListItemNewBinding;
import de.obvitix.mobile.android.spedionapp.databinding.LayoutTourTitleMapHeadBinding;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Collections;

public class TourListAdapter extends RecyclerView.Adapter {

    /**
     * Row types. getItemViewType returns -1 for an unknown position; onCreateViewHolder treats -1
     * like VIEW_TYPE_TITLE and creates a header holder.
     */
    private static final int VIEW_TYPE_TITLE = 1;
    private static final int VIEW_TYPE_PLACE = 2;
    private static final int VIEW_TYPE_NEW_TOUR_ACKNOWLEDGE = 3;
    private static final int VIEW_TYPE_UPDATE_TOUR_ACKNOWLEDGE = 4;

    /**
     * Built once from the constructor's context wrapper and handed to every acknowledgement holder
     * on bind.
     */
    private LanguageTranslator translator;

    /**
     * Kept sorted by TourListItem.compareTo after each add. Flattened positions depend on this
     * order.
     */
    private ArrayList<TourListItem> tourListItems = new ArrayList<TourListItem>();
    private final ITourListItemClickListener tourListItemClickListener;

    public TourListAdapter(ITourListItemClickListener tourListItemClickListener, ContextWrapper contextWrapper) {
        this.tourListItemClickListener = tourListItemClickListener;
        translator = new LanguageTranslator(contextWrapper);
    }

    /**
     * Pairs a tour with a position relative to that tour's first row, where 0 is the title.
     */
    private class TourListItemWithLocalPosition {
        TourListItem tourListItem;
        int positionInTour;

        public TourListItemWithLocalPosition(TourListItem tourListItem, int positionInTour) {
            this.tourListItem = tourListItem;
            this.positionInTour = positionInTour;
        }

        /**
         * Example: a tour with both acknowledgement definitions and two places has five rows: 0
         * title, 1 new ack, 2 update ack, and 3 and 4 places. With only the update definition,
         * offset 1 is the update ack and places start at 2.
         */
        public int getItemViewType() {
            if(this.positionInTour == 0) {
                return VIEW_TYPE_TITLE;
            } else {
                if(this.positionInTour == 1 && (tourListItem.newTourAckDefinition != null || tourListItem.updateTourAckDefinition != null)) {
                    if(tourListItem.newTourAckDefinition != null){
                        return VIEW_TYPE_NEW_TOUR_ACKNOWLEDGE;
                    } else {
                        return VIEW_TYPE_UPDATE_TOUR_ACKNOWLEDGE;
                    }
                } else {
                    if(this.positionInTour == 2 && tourListItem.newTourAckDefinition != null && tourListItem.updateTourAckDefinition != null) {
                        return VIEW_TYPE_UPDATE_TOUR_ACKNOWLEDGE;
                    } else {
                        return VIEW_TYPE_PLACE;
                    }
                }
            }
        }
    }

    /**
     * Finds the tour item who contains a certain position
     * @param pos Position in cummulated view of all tour items
     * @return The position in a tourlist item or null if position does not exist
     */
    private TourListItemWithLocalPosition getTourListItemForPosition(int pos) {
        // Linear scan over cumulative counts. Example: for tours of 4 and 5 rows, position 6 falls
        // in the second tour's range [4,9) at offset 2, and position 9 matches no tour, so the
        // method returns null.
        int currentStartPos = 0;
        for (TourListItem tourListItem : tourListItems) {
            int count = tourListItem.countItems();
            if (pos >= currentStartPos && pos < currentStartPos+count) {
                // Matching tourlistitem found
                return new TourListItemWithLocalPosition(tourListItem, pos-currentStartPos);
            }
            currentStartPos += count;
        }
        return null;
    }



    /**
     * The whole list is re-sorted after each insert, so insertion order is not kept.
     * Collections.sort is stable, so tours that compare equal keep their relative order.
     */
    public void add(TourListItem tourListItem) {
        tourListItems.add(tourListItem);
        Collections.sort(tourListItems);
    }

    public boolean hasTour(Long tourID) {
        return (getTourByTourID(tourID) != null);
    }

    /**
     * Returns null both for a null id and for an id not in the list.
     */
    public TourMessage getTourByTourID(final Long tourID) {
        TourListItem tourListItem = getTourListItemByTourID(tourID);
        if (tourListItem != null) {
            return tourListItem.tour;
        } else {
            return null;
        }
    }

    public int getTourCount() {
        return tourListItems.size();
    }

    public boolean hasTours() {
        return getTourCount() > 0;
    }

    public void clear() {
        tourListItems.clear();
    }

    /**
     * Removes only the first tour whose id matches.
     */
    public void removeByTourID(final Long tourID) {
        TourListItem itemToRemove = getTourListItemByTourID(tourID);
        if (itemToRemove != null) {
            tourListItems.remove(itemToRemove);
        }

    }

    public void remove(TourListItem tourListItem) {
        tourListItems.remove(tourListItem);
    }

    /**
     * Uses Long.equals, so ids match by value, not by reference to the boxed object.
     */
    public TourListItem getTourListItemByTourID(final Long tourIDToSearch) {
        if(tourIDToSearch != null) {
            for (TourListItem tourListItem : tourListItems) {
                if (tourIDToSearch.equals(tourListItem.getTourID())) {
                    return tourListItem;
                }
            }
            return null;
        }

        return null;

    }

    /**
     * First in sorted order, not first added.
     */
    public TourListItem getFirstTour() {
        if (tourListItems.size() > 0) {
            return tourListItems.get(0);
        } else {
            return null;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both acknowledgement types share one layout; the new/update difference is applied only
        // when binding.
        if (viewType == VIEW_TYPE_PLACE) {
            LayoutTourActivityListItemNewBinding binding = LayoutTourActivityListItemNewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new TourPlaceViewHolder(binding);

        }else if(viewType == VIEW_TYPE_NEW_TOUR_ACKNOWLEDGE || viewType == VIEW_TYPE_UPDATE_TOUR_ACKNOWLEDGE){
            LayoutTourAcknowledgementViewBinding binding = LayoutTourAcknowledgementViewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            return new TourAcknowledgeViewHolder(binding);
        } else {
            LayoutTourTitleMapHeadBinding binding = LayoutTourTitleMapHeadBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            TourHeaderViewHolder heaftVH = new TourHeaderViewHolder(binding);
            // The map button is made visible only when the TOUR_ON_MAP_ENABLED preference is true
            // and the device check on the application class returns false. It is never hidden
            // here, so otherwise it keeps the layout's visibility.
            if (PrefsHelper.loadBooleanPref(parent.getContext(), "TOUR_ON_MAP_ENABLED") && !ExtendedObvitixApplication.isTomTomDevice()) {
                binding.buttonMap.setVisibility(View.VISIBLE);
            }
            return heaftVH;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The mapping is recomputed for every bind; a position outside all tours leaves the holder
        // untouched.
        TourListItemWithLocalPosition tourListItemWithPosition = getTourListItemForPosition(position);
        if (tourListItemWithPosition == null) {
            return;
        }
        int itemViewType = tourListItemWithPosition.getItemViewType();

        // The casts hold because RecyclerView created the holder for the type getItemViewType
        // returned at this same position.
        switch (itemViewType) {
            case VIEW_TYPE_TITLE: {
                TourHeaderViewHolder titleHolder = (TourHeaderViewHolder) holder;
                titleHolder.setData(tourListItemWithPosition.tourListItem.tourTitle, tourListItemWithPosition.tourListItem.getTourID(), tourListItemClickListener);
                break;
            }
            case VIEW_TYPE_PLACE: {
                TourPlaceViewHolder viewHolder = (TourPlaceViewHolder) holder;
                // Passes the tour-local offset; TourListItem subtracts its non-place rows to index
                // into places.
                viewHolder.setData(tourListItemWithPosition.tourListItem.getPlaceInfoAtPosition(tourListItemWithPosition.positionInTour), tourListItemClickListener);
                break;
            }
            case VIEW_TYPE_NEW_TOUR_ACKNOWLEDGE : {
                TourAcknowledgeViewHolder viewHolder = (TourAcknowledgeViewHolder) holder;
                // true marks the acknowledgement as belonging to a new tour; the update case below
                // passes false with the update definition.
                viewHolder.setData(tourListItemWithPosition.tourListItem.getTourID(),tourListItemWithPosition.tourListItem.newTourAckDefinition, true, tourListItemClickListener, translator);
                break;
            }
            case VIEW_TYPE_UPDATE_TOUR_ACKNOWLEDGE: {
                TourAcknowledgeViewHolder viewHolder = (TourAcknowledgeViewHolder) holder;
                viewHolder.setData(tourListItemWithPosition.tourListItem.getTourID(),tourListItemWithPosition.tourListItem.updateTourAckDefinition, false, tourListItemClickListener, translator);
                break;
            }
        }
    }

    /**
     * Returns the live internal list rather than a copy, so changes to it change what the adapter
     * shows.
     */
    public ArrayList<TourListItem> getAllTours() {
        return this.tourListItems;
    }

    @Override
    public int getItemCount() {
        // Recomputed on every call by summing each tour's row count.
        int count = 0;
        for (TourListItem tourListItem : tourListItems) {
            count += tourListItem.countItems();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        TourListItemWithLocalPosition tourListItemForPos = getTourListItemForPosition(position);
        if (tourListItemForPos != null) {
            final int itemViewType = tourListItemForPos.getItemViewType();
            // Logs at verbose level for every position queried.
            LogEx.v("Pos:"+position+"  ViewType:"+ itemViewType);
            return itemViewType;
        } else {
            return -1;
        }
    }


}
