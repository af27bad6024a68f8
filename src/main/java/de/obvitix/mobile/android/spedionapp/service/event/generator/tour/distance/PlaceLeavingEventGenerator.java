/*
 * Detects when the vehicle leaves a tour place after having been near it, reusing the parent's
 * distance calculation. checkPlace records a reach time in reachedPlaces when the vehicle is near.
 * When it is not near, checkIfPlaceLeft applies a minimum dwell, a maximum dwell and a leave
 * timeout before raising or finishing the leaving event. notifyByTrigger then sweeps the recorded
 * places whose tours are no longer returned by getTours(), so a place can still be reported as
 * left after its tour ended. All state lives in the one reachedPlaces map shared by these paths.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.distance;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.event.info.TourEventInfo;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class PlaceLeavingEventGenerator extends PlaceDistanceEventGenerator {

    /**
     * checkPlace builds a fresh TourEventInfo on every call, so finding an earlier entry depends
     * on TourEventInfo's equals and hashCode. Entries are only removed when the maximum dwell or
     * the leave timeout is reached.
     */
    private HashMap<TourEventInfo, LeavingInfo> reachedPlaces = new HashMap<>();

    public PlaceLeavingEventGenerator(PlaceLeavingEventGeneratorConfig pConfig, IDataProcessingServiceInterface pDataProcessingServiceInterface, ContextWrapper pContextWrapper) {
        super(pConfig, pDataProcessingServiceInterface, pContextWrapper);
        LogEx.v("init");
    }


    private void checkFinishedTours() {
        // The sweep is optional per config; when it is off, places of ended tours stay in the map
        // until checkPlace sees them again.
        if (!getLeavingConfig().shouldCheckAlreadyFinishedTours()) {
            return;
        }

        LogEx.v("checkFinishedTours");

        if (reachedPlaces == null || reachedPlaces.size() <= 0) {
            return;
        }

        ArrayList<TourMessage> lActiveTours = getTours();

        // iterate over a copy, checkIfPlaceLeft may remove entries
        for(TourEventInfo lReachedPlace: new ArrayList<>(reachedPlaces.keySet())) {
            // A tour counts as still active if any tour from getTours() has the same ID; active
            // tours are left to the regular checkPlace path.
            boolean lTourWasStillActive = CollectionHelper.IsTrueForAny(lActiveTours, (lActTour) -> lActTour.getID().equals(lReachedPlace.getTour().getID()));
            if (lTourWasStillActive) {
                LogEx.v( " - Tour " + lReachedPlace.getTour().getID() + " is still active");
                continue;
            }

            // Tour was already finished
            LogEx.v( " - Tour " + lReachedPlace.getTour().getID() + " is already finished -> check it");
            NearToPlaceResult lNearToPlaceResult = isNearToPlace(lReachedPlace.getPlace(), lReachedPlace.getTour());
            // A null result means there is no valid distance, such as no GPS fix, so the entry is
            // left untouched rather than treated as left.
            if (lNearToPlaceResult != null && !lNearToPlaceResult.isNearToPlace) {
                checkIfPlaceLeft(lReachedPlace);
            }
        }


    }

    private void checkIfPlaceLeft(TourEventInfo pTourEventInfo) {
        if (!reachedPlaces.containsKey(pTourEventInfo)) {
            return;
        }

        LeavingInfo lLeavingInfo = reachedPlaces.get(pTourEventInfo);
        // Dwell time is measured from the reach time, not from the leave time, so it keeps growing
        // after the vehicle has left.
        long lTimeAtPlace = DateUtilities.getDurationFromNowAsLong(LeavingInfo.getReachTime(lLeavingInfo));
        writeLog("LeavingInfo reach" + LeavingInfo.getReachTime(lLeavingInfo)
                + "-  " + LeavingInfo.getLeaveTime(lLeavingInfo) + " TimeAtPlace " + lTimeAtPlace);
        // Example with a 60 s minimum, a 1 h maximum and a 5 min timeout, reached at 10:00. A
        // first far reading at 10:00:30 is ignored and no leave time is set. At 10:05 the leave
        // time becomes 10:05 and onEvent fires; later far readings fire again. After 10:10 the
        // entry is removed and the event finished.
        if (lTimeAtPlace < getLeavingConfig().getMinTimeAtPlaceInMs()) {
            // has not been there longer enough
            return;
        }
        // A null maximum means there is no upper dwell limit.
        if (getLeavingConfig().getMaxTimeAtPlaceInMs() != null && lTimeAtPlace >= getLeavingConfig().getMaxTimeAtPlaceInMs()) {
            writeLog("Max Time at Place reached " + pTourEventInfo.getPlace().NAME);
            reachedPlaces.remove(pTourEventInfo);
            onEventFinished(pTourEventInfo);
            return;
        }
        // The timeout is only checked against an existing leave time, so the first far reading
        // never times out; getTime() is in milliseconds, so the timeout is compared in
        // milliseconds too.
        if (LeavingInfo.getLeaveTime(lLeavingInfo) != null && DateUtilities.getActDateTime().getTime() > LeavingInfo.getLeaveTime(lLeavingInfo).getTime() + getLeavingConfig().getTimeout()) {
            // Timeout elapsed -> reset
            writeLog("Leaving Place timeout " + pTourEventInfo.getPlace().NAME);
            reachedPlaces.remove(pTourEventInfo);
            onEventFinished(pTourEventInfo);
            return;
        }

        // The first leave time is kept, so the timeout counts from the first far reading and not
        // from the latest one.
        if (LeavingInfo.getLeaveTime(lLeavingInfo) == null) {
            LeavingInfo.setLeaveTime(lLeavingInfo, DateUtilities.getActDateTime());
        }

        writeLog("Leaving Place "  + pTourEventInfo.getPlace().NAME);
        onEvent(pTourEventInfo);
    }

    private NearToPlaceResult isNearToPlace(Place pPlace, TourMessage pActTour) {
        PlaceDistance lDist = calcDistanceToPlace(pPlace, pActTour);
        LogEx.v( ("DistToPlace " + pPlace.NAME + " - " + pPlace.CITY + " is " + lDist));

        if (lDist != null && lDist.validDataSourceAvailable) {
            // Near means within the inherited distance threshold; an invalid or missing distance
            // yields null so callers can skip the change.
            return new NearToPlaceResult(lDist.distInKm <= getConfig().getDistance(), lDist);
        }
        return null;
    }


    @Override
    protected void checkPlace(Place pPlace, TourMessage pActTour) {
        NearToPlaceResult lNearToPlaceResult = isNearToPlace(pPlace, pActTour);
        if (lNearToPlaceResult == null) {
            LogEx.v( "NoValidDataSourceAvailable, no change " + pPlace.NAME);
            return;
        }

        // The event info also serves as the map key, which ties each reached place to its tour.
        TourEventInfo lTourEventInfo = getTourEvenInfo(pPlace, pActTour, lNearToPlaceResult.distToPlace);

        // Being near never raises an event here; only leaving does, unlike the parent, which
        // raises an event while near.
        if (lNearToPlaceResult.isNearToPlace) {
            if (!reachedPlaces.containsKey(lTourEventInfo)) {
                writeLog("Reached Place " + pPlace.NAME);
                LeavingInfo lInfo = new LeavingInfo(DateUtilities.getActDateTime());
                reachedPlaces.put(lTourEventInfo, lInfo);
            } else {
                LeavingInfo lInfo = reachedPlaces.get(lTourEventInfo);
                // Coming back near clears the leave time but keeps the reach time, so a later
                // departure starts a new timeout while the dwell still counts from the first
                // arrival.
                LeavingInfo.setLeaveTime(lInfo, null);
                writeLog("LeavingInfo reach" + LeavingInfo.getReachTime(lInfo) + "-  " + LeavingInfo.getLeaveTime(lInfo));
            }
        } else {
            checkIfPlaceLeft(lTourEventInfo);
        }
    }

    public PlaceLeavingEventGeneratorConfig getLeavingConfig() {
        // The constructor hands a PlaceLeavingEventGeneratorConfig to super, which is what makes
        // this cast hold.
        return (PlaceLeavingEventGeneratorConfig)getConfig();
    }

    @Override
    public void notifyByTrigger() {
        super.notifyByTrigger();
        // The sweep of finished tours runs after the base trigger handling.
        checkFinishedTours();

    }

    private static class LeavingInfo {
        private Date reachTime;
        /**
         * Null while the vehicle is near or before a departure has passed the minimum dwell.
         */
        private Date leaveTime;

        LeavingInfo(Date pReachTime) {
            reachTime = pReachTime;
        }
        public static Date getReachTime(LeavingInfo pLeavingInfo) {
            return pLeavingInfo.reachTime;
        }
        public static Date getLeaveTime(LeavingInfo pLeavingInfo) {
            return pLeavingInfo.leaveTime;
        }
        public static void setLeaveTime(LeavingInfo pLeavingInfo, Date pLeaveTime) {
            pLeavingInfo.leaveTime = pLeaveTime;
        }
    }

    private class NearToPlaceResult {
        boolean isNearToPlace;
        PlaceDistance distToPlace;

        public NearToPlaceResult(boolean pIsNearToPlace, PlaceDistance pDistToPlace) {
            isNearToPlace = pIsNearToPlace;
            distToPlace = pDistToPlace;
        }
    }
}
