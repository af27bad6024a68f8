/*
 * Picks the single place, across all stored tours, that counts as active. Every place whose state
 * is at least ACTIVATED and that is not completed becomes a candidate. The candidates are sorted,
 * and the first is returned and logged along with all candidates. Returns null when there is no
 * candidate. The order depends on whether the candidates span one tour or several, and on the
 * saved tour sort preference.
 */
package de.obvitix.mobile.android.spedionapp.service.tour;

import android.content.ContextWrapper;
import android.text.TextUtils;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.model.msg.definition.IMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourSortAlgorithm;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourState;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.datastorage.IDataStorage;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.tour.TourSortHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class ActivePlaceSelector
{
    private static void addLog(String msg)
    {
        LogFileWriter.write(msg,"/Logs/","ActivePlaceSelectorLog.txt");
    }

    /**
     * Any exception while reading storage is logged and the tours collected so far are returned,
     * so a failure yields a partial or empty list instead of propagating.
     */
    public static ArrayList<TourMessage> getTours(IDataStorage storage )
    {
        ArrayList<TourMessage> tours = new ArrayList<TourMessage>();
        try
        {
            for(IMessage msg : storage.getAll())
            {
                if(msg instanceof TourMessage)
                    tours.add((TourMessage)msg);
            }
        }
        catch (Exception e)
        {
            LogEx.e(e);
        }
        return tours;
    }

    public static ActivePlaceInfo getActivePlace(ContextWrapper context, IDataStorage storage, PlaceSelectionSortAlgo sortAlgo, String onPageTitle)
    {
        ArrayList<TourMessage> tours = getTours(storage);
        ArrayList<ActivePlaceInfo> activePlaces = new ArrayList<ActivePlaceInfo>();
        for(TourMessage tour : tours)
        {
            if(tour.placeList != null)
            {
                for(Place place : tour.placeList)
                {
                    if(place.getState().intValue() >= TourState.ACTIVATED && place.isNotCompleted())
                    activePlaces.add(new ActivePlaceInfo(tour, place));
                }
            }
        }

        if(activePlaces.size() > 0)
        {
            // Sorts in place, so index 0 is the selection.
            sort(activePlaces, sortAlgo,context);
            ActivePlaceInfo activeInfo = activePlaces.get(0);
            // The log entry lists the page title, every candidate and the selected one.
            addLog( onPageTitle + "\n" +
                    "Canidates:\n" + TextUtils.join("\n", activePlaces) + "\n" +
                    "Selected:\n" + activeInfo);

            return activeInfo;
        }

        return null;
    }

    /**
     * Only Default sorts; for any other value the list keeps storage order.
     */
    private static void sort(ArrayList<ActivePlaceInfo> activePlaces, PlaceSelectionSortAlgo sortAlgo, ContextWrapper context)
    {
        if(sortAlgo == PlaceSelectionSortAlgo.Default )
        {
            // Distinct tour ids tell whether the candidates span several tours, which decides the
            // tie-break below.
            HashSet<Long> tourIds = new HashSet<>();
            for(ActivePlaceInfo pi : activePlaces)
                {
                    tourIds.add(pi.tour.getID());
                }
                boolean hasMoreThanOneTour = tourIds.size() > 1;
                // The preference is loaded once before sorting and falls back to ByTourId.
                final TourSortAlgorithm tourSortAlgorithm = TourSortAlgorithm.valueOf(PrefsHelper.loadPref(context, "TOUR_SORT_ALGORITHM"), TourSortAlgorithm.ByTourId);

                Collections.sort(activePlaces, new Comparator<ActivePlaceInfo>() {
                    @Override
                    public int compare(ActivePlaceInfo lhs, ActivePlaceInfo rhs) {
                        // Comparing rhs to lhs puts the higher state first.
                        int diff = rhs.place.getState().compareTo(lhs.place.getState());

                        if(diff == 0)
                        {
                            if(hasMoreThanOneTour)
                            {
                                // Across tours, places that both have begin times go earliest
                                // first; if either lacks one, the tours' section order values
                                // decide.
                                if(lhs.place.getBegin() != null && rhs.place.getBegin() != null)
                                    return lhs.place.getBegin().compareTo(rhs.place.getBegin());
                                else
                                {
                                    Long lhSortValue = TourSortHelper.getSectionOrderValue(lhs.tour, tourSortAlgorithm);
                                    Long rhSortValue = TourSortHelper.getSectionOrderValue(rhs.tour, tourSortAlgorithm);
                                    return lhSortValue.compareTo(rhSortValue);
                                }
                            }
                            else
                            {
                                // Within a single tour, Place's own ordering decides ties.
                                return lhs.place.compareTo(rhs.place);
                            }
                        }
                        return diff;
                    }
                });
        }
    }

    public static enum PlaceSelectionSortAlgo
    {
        Default
    }
}
