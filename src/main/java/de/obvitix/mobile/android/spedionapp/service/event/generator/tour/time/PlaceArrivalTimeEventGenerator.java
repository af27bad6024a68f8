/*
 * Decides for each checked place of a tour whether one of its arrival-time check windows is
 * triggered, and raises or finishes a tour event accordingly. checkPlace takes the planned time
 * from the configured time mark, stops early when a GPS fix is required but missing, and geocodes
 * the place on demand. It then runs an ETA-based check from navigation data when configured and
 * the ETA belongs to the place; otherwise it runs an air-distance check if that is configured.
 * Each check keeps the matching window with the largest radius and emits an event carrying
 * distance, algorithm type and times, or finishes the event when no window matches.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.time;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.IDataProcessingServiceInterface;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.AbstractTourBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.IEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.info.TourEventInfo;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;
import de.obvitix.mobile.base.utils.datetime.Duration;
import de.obvitix.mobile.navigation.base.destination.ETAInfo;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class PlaceArrivalTimeEventGenerator extends AbstractTourBasedEventGenerator<PlaceArrivalTimeEventGeneratorConfig> {

    private final IDataProcessingServiceInterface dataProcessingServiceInterface;
    /**
     * Formats distances with at most one decimal and a dot separator whatever the device locale,
     * so 12.345 km becomes "12.3" and 7.0 becomes "7".
     */
    private final DecimalFormat df = new DecimalFormat("0.#", new DecimalFormatSymbols(Locale.US));
    private final ContextWrapper context;

    public PlaceArrivalTimeEventGenerator(PlaceArrivalTimeEventGeneratorConfig config, IDataProcessingServiceInterface dataProcessingServiceInterface, ContextWrapper context) {
        super(config, context);

        this.dataProcessingServiceInterface = dataProcessingServiceInterface;
        this.context = context;
    }


    @Override
    protected String getLogFileName() {
        return "PlaceArrivalTimeLog.txt";
    }

    /**
     * Both a planned time and a usable location, normal or geocoded, are needed, since every later
     * check compares times and distances against them.
     */
    protected boolean isPlaceArrivalTimeCheckActive(Place place, Date planedArrivalTime) {
        if (planedArrivalTime == null)
            return false;

        if (!place.hasNormalOrGeocodedLocation())
            return false;

        return true;
    }

    @Override
    public void start() {
        LogEx.v("DistToPlace start");
        super.start();
    }


    @Override
    protected void checkPlace(Place place, TourMessage tourMessage) {
        Date planedArrivalTime = getPlanedArrivalTime(place);

        writeLog("Check Place " + place.ID + " - " + place.NAME + " - " + place.CITY + " - Tour=" + tourMessage.number + " - PlanedArrivalTime=" + DateUtilities.toString(planedArrivalTime));

        if (getConfig().isGPSFixRequired() && !hasGPSFix()) {
            writeLog(" -PlaceArrivalTimeCheck not active (NO_GPS_FIX)");
        } else {
            // Geocoding runs before the activity check so a place without raw coordinates can
            // still pass the location test.
            geocodePlaceOnDemand(place, tourMessage);

            if (isPlaceArrivalTimeCheckActive(place, planedArrivalTime)) {

                // The ETA path returns after it finishes, so a place whose ETA matches never
                // reaches the air-distance check in the same pass.
                if (getConfig().IsETABasedCheckNeeded()) {
                    ETAInfo info = dataProcessingServiceInterface.getETAInfo();
                    if (IsETAMatchingToPlace(place, info)) {
                        checkViaETA(place, tourMessage, planedArrivalTime, info);
                        return;
                    }
                }

                if (getConfig().IsAirDistanceBasedCheckNeeded()) {
                    checkViaAirDist(place, tourMessage, planedArrivalTime);
                }

            } else {
                writeLog(" -PlaceArrivalTimeCheck not active (State=" + place.getState() + "; WorkflowName=" + place.workflowName + "; NormalLocation=" + place.LAT + "/" + place.LON + ";Geocoded=" + place.getLatitudeGeocoded() + "/" + place.getLongitudeGeocoded() + ")");
            }
        }
    }

    /**
     * A window matches when the remaining route distance is at least its radius and the ETA lies
     * after the planned time minus the window buffer. Example: planned 10:00 and a buffer of 15
     * minutes give 09:45; at 20 km with ETA 09:50, a 10 km window matches, since 20 ≥ 10 and 09:50
     * > 09:45.
     */
    private void checkViaETA(Place place, TourMessage tourMessage, Date planedArrivalTime, ETAInfo info) {
        double distToPlace = info.getDistance();
        Date placeETATime = info.getArrivalTime();

        writeLog(" -ETADistCheck: " + distToPlace + " km:");

        PlaceArrivalTimeCheckWindow activeCheckWindow = null;

        for (PlaceArrivalTimeCheckWindow timeCheckWindow : getConfig().getETABased()) {
            Date arrivalTimeWithBuffer = DateUtilities.sub(planedArrivalTime, timeCheckWindow.getPlaceArrivalTimeBuffer());

            LogEx.v("DistToPlace arrivalTimeWithBuffer = " + DateUtilities.toString(arrivalTimeWithBuffer) + ";ETA = " + DateUtilities.toString(placeETATime) + ";Radius = " + timeCheckWindow.getRadius());

            boolean activ = false;
            if ((distToPlace >= timeCheckWindow.getRadius()) && (placeETATime.getTime() > arrivalTimeWithBuffer.getTime())) {
                activ = true;
                // When several windows match, the one with the largest radius wins. With windows
                // of 5 and 20 km and 25 km to go, the 20 km window is used.
                if (activeCheckWindow == null || timeCheckWindow.getRadius() > activeCheckWindow.getRadius())
                    activeCheckWindow = timeCheckWindow;
            }
            writeLog("  ~TimeCheckWindow Radius=" + timeCheckWindow.getRadius() + "; ArrivalTimeWithBuffer=" + DateUtilities.toString(arrivalTimeWithBuffer) + "; ETA=" + DateUtilities.toString(placeETATime) + " --> " + activ);
        }

        if (activeCheckWindow != null) {
            // The event's buffered time is taken from the chosen window's own helper, not from the
            // value computed in the loop.
            Date arrivalTimeWithBuffer = activeCheckWindow.getArrivalTimeWithBuffer(planedArrivalTime);

            HashMap<String, String> additionalValues = new HashMap<>();
            additionalValues.put("PlaceETATime", DateUtilities.toString(placeETATime));
            additionalValues.put("PlaceArrivalTimeCheckWindowRadius", "" + activeCheckWindow.getRadius());

            onEvent(getEventInfo(place, tourMessage, distToPlace, "NavigationETABased", planedArrivalTime, arrivalTimeWithBuffer, additionalValues));
            writeLog("  +TimeCheckWindow with " + activeCheckWindow.getRadius() + " is active");
        } else {
            // Finishing with null times and extras leaves those values out of the event info,
            // because getEventInfo skips null arguments.
            onEventFinished(getEventInfo(place, tourMessage, distToPlace, "NavigationETABased", planedArrivalTime, null, null));
        }
    }

    /**
     * Uses straight-line distance and the current clock rather than navigation data, so it works
     * without a route.
     */
    private void checkViaAirDist(Place place, TourMessage tourMessage, Date planedArrivalTime) {
        AirDistCalcResult res = calcAirDistToPlace(place);

        Double airDist = null;
        // Without a result or a GPS fix the distance stays null, and then neither an event nor a
        // finish is signalled for this place.
        if (res != null && res.hasGPSFix) {
            airDist = res.airDistance;
        }

        writeLog(" -AirDistCheck: " + airDist + " km:");

        if (airDist != null) {
            if (planedArrivalTime != null) {

                PlaceArrivalTimeCheckWindow activeCheckWindow = null;

                for (PlaceArrivalTimeCheckWindow timeCheckWindow : getConfig().getAirDistanceBased()) {
                    Date arrivalTimeWithBuffer = timeCheckWindow.getArrivalTimeWithBuffer(planedArrivalTime);
                    Date lastedWindowArrivalTime = timeCheckWindow.getLastedWindowArrivalTime(planedArrivalTime);
                    boolean activ = false;
                    // A window matches when the air distance is at least its radius and the
                    // current time is already past the window's lasted arrival time for the
                    // planned time.
                    if ((airDist >= timeCheckWindow.getRadius()) && DateUtilities.getActDateTime().getTime() > lastedWindowArrivalTime.getTime()) {
                        activ = true;
                        if (activeCheckWindow == null || timeCheckWindow.getRadius() > activeCheckWindow.getRadius())
                            activeCheckWindow = timeCheckWindow;
                    }
                    writeLog("  ~TimeCheckWindow Radius=" + timeCheckWindow.getRadius() + "; ArrivalTimeWithBuffer=" + DateUtilities.toString(arrivalTimeWithBuffer) + "; LastedWindowArrivalTime=" + DateUtilities.toString(lastedWindowArrivalTime) + "; CurrentTime=" + DateUtilities.toString(DateUtilities.getActDateTime()) + " --> " + activ);
                }

                if (activeCheckWindow != null) {
                    Date arrivalTimeWithBuffer = activeCheckWindow.getArrivalTimeWithBuffer(planedArrivalTime);
                    Date lastedWindowArrivalTime = activeCheckWindow.getLastedWindowArrivalTime(planedArrivalTime);

                    HashMap<String, String> additionalValues = new HashMap<>();
                    additionalValues.put("LastedWindowArrivalTime", DateUtilities.toString(lastedWindowArrivalTime));
                    additionalValues.put("PlaceArrivalTimeCheckWindowRadius", "" + activeCheckWindow.getRadius());

                    onEvent(getEventInfo(place, tourMessage, airDist, "AirDistanceBased", planedArrivalTime, arrivalTimeWithBuffer, additionalValues));
                    writeLog("  +TimeCheckWindow with " + activeCheckWindow.getRadius() + " is active");
                } else {
                    onEventFinished(getEventInfo(place, tourMessage, airDist, "AirDistanceBased", planedArrivalTime, null, null));
                }
            }
        }
    }

    /**
     * Builds the event from the basic place and tour info plus the place and tour details. It adds
     * the formatted distance, the algorithm name and the planned and buffered times only when they
     * are non-null, then merges any check-specific extra values.
     */
    private IEventInfo getEventInfo(Place place, TourMessage tourMessage, Double airDist, String algoType, Date planedArrivalTime, Date arrivalTimeWithBuffer, HashMap<String, String> additionalValues) {
        TourEventInfo tourEventInfo = getSimpleTourEventInfo(place, tourMessage);
        addPlaceAndTourInfoToEvent(place, tourMessage, tourEventInfo);

        // Algortithmus-Informationen hinzufügen
        if (airDist != null) {
            tourEventInfo.addAdditionalValue("PlaceDistanceInKm", df.format(airDist));
        }
        tourEventInfo.addAdditionalValue("AlgoType", algoType);

        if (planedArrivalTime != null) {
            tourEventInfo.addAdditionalValue("PlanedArrivalTime", DateUtilities.toString(planedArrivalTime));
        }
        if (arrivalTimeWithBuffer != null) {
            tourEventInfo.addAdditionalValue("PlanedArrivalTimeWithBuffer", DateUtilities.toString(arrivalTimeWithBuffer));
        }

        if (additionalValues != null) {
            tourEventInfo.addAdditionalValues(additionalValues);
        }

        return tourEventInfo;
    }

    /**
     * Picks the planned arrival time from the place according to the configured time mark. The
     * begin time is used for Begin and for any unlisted mark, and the result may be null.
     */
    private Date getPlanedArrivalTime(Place place) {
        switch (getConfig().getTimeMark()) {
            case Begin:
                return place.getBegin();
            case End:
                return place.getEnd();
            case Mid:
                Date begin = place.getBegin();
                Date end = place.getEnd();
                if (begin != null && end != null) {
                    // The span from begin to end is halved in place and added to begin. For
                    // example, 08:00 to 10:00 gives a 2 h span, halved to 1 h, which yields 09:00.
                    // When either bound is missing, begin is used.
                    Duration duration = new Duration(begin, end);
                    duration.divide(2);
                    return DateUtilities.add(begin, duration);
                }
                return place.getBegin();
            default:
                return place.getBegin();
        }
    }
}
