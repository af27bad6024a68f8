/*
 * Decides, for each place of a tour, whether the vehicle is within the configured distance of it
 * and raises or finishes a tour event to match. calcDistanceToPlace picks the distance source: the
 * navigation ETA distance when it targets this place, otherwise the air distance to the geocoded
 * place. checkPlace turns that PlaceDistance into onEvent or onEventFinished, and getTourEvenInfo
 * attaches the distance and its source to the event. The distance mode and the threshold both come
 * from the config and are read on every call.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.distance;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.AbstractTourBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.TourEventInfo;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.navigation.base.destination.ETAInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public class PlaceDistanceEventGenerator extends AbstractTourBasedEventGenerator<PlaceDistanceEventGeneratorConfig> {

    private IDataProcessingServiceInterface dataProcessingServiceInterface;


    public PlaceDistanceEventGenerator(PlaceDistanceEventGeneratorConfig pConfig, IDataProcessingServiceInterface pDataProcessingServiceInterface, ContextWrapper pContextWrapper) {
        super(pConfig, pContextWrapper);
        dataProcessingServiceInterface = pDataProcessingServiceInterface;
        LogEx.v( "DistToPlace init");
    }

    /**
     * Returns null when no usable distance exists: mode ETAOnly without a matching ETA, or no air
     * distance result. Example: mode All, the ETA points elsewhere and there is no GPS fix, so the
     * result is PlaceDistance(airDist, "AirDistanceBased", false).
     */
    protected PlaceDistance calcDistanceToPlace(Place pPlace, TourMessage pTourMessage) {
        ETAInfo lETAInfo = dataProcessingServiceInterface.getETAInfo();

        if ((getConfig().getDistanceCalcMode() == PlaceDistanceCalcMode.All  || getConfig().getDistanceCalcMode() == PlaceDistanceCalcMode.ETAOnly)
            && IsETAMatchingToPlace(pPlace, lETAInfo)) {
            return new PlaceDistance(lETAInfo.getDistance(), "NavigationETABased", true);
        }
        // Only ETAOnly gets past the ETA branch without falling through to the air distance; modes
        // All and AirDistOnly go on.
        if (getConfig().getDistanceCalcMode() != PlaceDistanceCalcMode.All && getConfig().getDistanceCalcMode() != PlaceDistanceCalcMode.AirDistOnly) {
            return null;
        }

        // The place may lack coordinates, so it is geocoded first; the air distance below reads
        // the geocoded latitude and longitude.
        geocodePlaceOnDemand(pPlace, pTourMessage);

        AirDistCalcResult lDistanceResult = calcAirDistToPlace(pPlace);
        if (lDistanceResult == null) {
            return null;
        }
        // The validity flag follows the GPS fix, so a distance computed without a fix is still
        // returned but marked as not valid.
        if (lDistanceResult.hasGPSFix) {
            return new PlaceDistance(lDistanceResult.airDistance, "AirDistanceBased", true);
        } else {
            return new PlaceDistance(lDistanceResult.airDistance, "AirDistanceBased", false);
        }
    }


    @Override
    protected void checkPlace(Place pPlace, TourMessage pTourMessage) {
        PlaceDistance lDist = calcDistanceToPlace(pPlace, pTourMessage);
        int lActMinute = DateUtilities.getActDateTime().getMinutes();
        // Logging only happens during minute 0 and minute 30 of each hour, which keeps the log
        // file small when this is called often.
        if (lActMinute == 0 || lActMinute == 30) {
            writeLog("PlaceDistanceEventGenerator: Tour:" + pTourMessage.getID() + "|Place: " + pPlace.getID() + " - " + pPlace.NAME + " - " + pPlace.CITY
                    + "|LatLong:" + pPlace.getLatitudeGeocoded() + "/" + pPlace.getLongitudeGeocoded() + "|" + lDist);
        }

        // With a threshold of 5 km, a valid 3.2 km raises the event and 7 km or null finishes it.
        // An invalid 3.2 km does neither, so the current event state stays as it is.
        if (lDist != null && lDist.distInKm <= getConfig().getDistance()) {
            if (lDist.validDataSourceAvailable) {
                onEvent(getTourEvenInfo(pPlace, pTourMessage, lDist));
            }
        } else {
            onEventFinished(getSimpleTourEventInfo(pPlace, pTourMessage));
        }
    }



    @Override
    protected String getLogFileName() {
        return "PlaceDistnaceEventLog.txt";
    }

    protected TourEventInfo getTourEvenInfo(Place pPlace, TourMessage pActTour, PlaceDistance pDist) {

        TourEventInfo tourEventInfo = getSimpleTourEventInfo(pPlace, pActTour);

        // US symbols force a dot separator, and "0.###" keeps at most three decimals without
        // trailing zeros, so 2.0 becomes "2" and 3.14159 becomes "3.142".
        NumberFormat lNumberFormat = new DecimalFormat("0.###", new DecimalFormatSymbols(Locale.US));

        // A null distance still yields an event carrying only the place and tour info, without the
        // DistInKM and DistType values.
        if (pDist != null) {
            tourEventInfo.addAdditionalValue("DistInKM", lNumberFormat.format(pDist.distInKm));
            tourEventInfo.addAdditionalValue("DistType", pDist.calcType);
        }

        addPlaceAndTourInfoToEvent(pPlace, pActTour, tourEventInfo);

        return tourEventInfo;
    }


//region HelperClasses
    protected class PlaceDistance {
        /**
         * Kilometres; compared directly against the config distance.
         */
        public double distInKm;
        public String calcType;
        /**
         * True for an ETA-based distance or an air distance computed with a GPS fix.
         */
        public boolean validDataSourceAvailable;


        public PlaceDistance(double pDistInKm, String pType, boolean pValidDataSourceAvailable) {
            distInKm = pDistInKm;
            calcType = pType;
            validDataSourceAvailable = pValidDataSourceAvailable;
        }

        @Override
        public String toString() {
            StringBuilder lRetVal = new StringBuilder();
            lRetVal.append("PlaceDistance(").append(distInKm).append("km; ").append(calcType).append(";Valid:").append(validDataSourceAvailable).append(")");
            return lRetVal.toString();
        }
    }
//endregion
}
