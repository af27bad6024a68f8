/*
 * Raises a tour event for a place whenever the navigation's current ETA targets that place, and
 * finishes it when the ETA targets somewhere else. Each checkPlace reads the current ETA and the
 * drive-and-rest-time info from the navigation publisher. getTourEvenInfo then builds the event
 * from the arrival time, the ETA timestamp, the distance and, when it is current, the
 * drive-and-rest delay.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.eta;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.AbstractTourBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.TourEventInfo;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.navigation.ETAWithDriveAndRestTimes.ETAWithDriveAndRestTimesInfo;
import de.obvitix.mobile.android.spedionapp.util.navigation.INavigationInfoPublisher;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.round.RoundHelper;
import de.obvitix.mobile.navigation.base.destination.ETAInfo;

public class PlaceEtaEventGenerator extends AbstractTourBasedEventGenerator<PlaceEtaEventGeneratorConfig> {

    private INavigationInfoPublisher navigationInfoPublisher;


    public PlaceEtaEventGenerator(PlaceEtaEventGeneratorConfig pConfig, ContextWrapper pContextWrapper,  INavigationInfoPublisher pNavigationInfoPublisher) {
        super(pConfig, pContextWrapper);
        navigationInfoPublisher = pNavigationInfoPublisher;
        LogEx.v( "init");

    }


    @Override
    protected void checkPlace(Place pPlace, TourMessage pTourMessage) {

        ETAInfo lETAInfo = navigationInfoPublisher.getCurrentETAInfo();
        ETAWithDriveAndRestTimesInfo lDartTimeInfo = navigationInfoPublisher.getCurrentETAWithDriveAndRestTimesInfo();

        // Without any ETA the method returns without finishing, so an event raised earlier is left
        // as it is.
        if (lETAInfo == null) {
            return;
        }

        // Drive-and-rest info for a different destination than the ETA is dropped, so its delay is
        // never attached to this place.
        if (lDartTimeInfo != null && !lDartTimeInfo.hasSameDestinationLikeETAInfo(lETAInfo)) {
            lDartTimeInfo = null;
        }

        if (IsETAMatchingToPlace(pPlace, lETAInfo)) {
            LogEx.v( "ETA Available for place " + pPlace + " ETA " + DateUtilities.toString(lETAInfo.getArrivalTime()) + "|" + lETAInfo.getDistance() + "km");
            onEvent(getTourEvenInfo(pPlace, pTourMessage, lETAInfo, lDartTimeInfo));
        } else {
            LogEx.v( "No ETA Available for place " + pPlace);
            onEventFinished(getSimpleTourEventInfo(pPlace, pTourMessage));
        }
    }



    @Override
    protected String getLogFileName() {
        return null;
    }


    protected TourEventInfo getTourEvenInfo(Place pPlace, TourMessage pActTour, ETAInfo pETAInfo, ETAWithDriveAndRestTimesInfo pDartTimes) {

        TourEventInfo tourEventInfo = getSimpleTourEventInfo(pPlace, pActTour);
        // Times are written as UTC strings so the values do not depend on the device time zone.
        tourEventInfo.addAdditionalValue("PlaceEtaUtc", DateUtilities.toUTCZString(pETAInfo.getArrivalTime()));
        tourEventInfo.addAdditionalValue("PlaceEtaTimestampUtc", DateUtilities.toUTCZString(pETAInfo.getTimestamp()));
        // The distance is rounded to three decimal places before being turned into a string.
        tourEventInfo.addAdditionalValue("PlaceEtaDist", "" + RoundHelper.round(pETAInfo.getDistance(), 3));


        // The two Dart values are only added when the info is up to date and the forecast limit
        // was not reached; otherwise the event carries ETA data alone.
        if (pDartTimes != null && pDartTimes.isUpToDate() && !pDartTimes.isForecastLimitReached()) {
            tourEventInfo.addAdditionalValue("PlaceEtaDartDelayInMs", "" + pDartTimes.getTotalDelay().getDuration());
            tourEventInfo.addAdditionalValue("PlaceEtaDartTimestampUtc", DateUtilities.toUTCZString(pDartTimes.getTimestamp()));
        }

        return tourEventInfo;
    }
}
