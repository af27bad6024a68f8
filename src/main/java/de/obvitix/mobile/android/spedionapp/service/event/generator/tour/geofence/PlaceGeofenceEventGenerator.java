/*
 * Checks each tour place against a named geofence and raises or finishes an event depending on
 * whether the last GPS fix is inside it. A place takes part only when the configured attribute
 * holds a geofence name; that name is looked up in the loaded geofence definition, and the cached
 * position is tested against the resulting shape. GeofenceStateLogic turns the current
 * inside/outside result, together with a remembered per-name state, into an active or inactive
 * decision. That remembered state is updated after each decision. A missing attribute, definition,
 * geofence or GPS fix ends the check early and leaves the remembered state untouched.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.tour.geofence;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.geofence.GeoPoint;
import de.obvitix.mobile.android.spedionapp.model.geofence.GeofenceDefintion;
import de.obvitix.mobile.android.spedionapp.model.geofence.IGeofence;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.service.event.generator.geofence.GeofenceLoader;
import de.obvitix.mobile.android.spedionapp.service.event.generator.geofence.GeofenceStateLogic;
import de.obvitix.mobile.android.spedionapp.service.event.generator.tour.AbstractTourBasedEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.TourEventInfo;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Check if we left or entered a geofence.
 */
public class PlaceGeofenceEventGenerator extends AbstractTourBasedEventGenerator<PlaceGeofenceEventGeneratorConfig> {


    private final GpsPositionCache gpsPositionCache;
    private final GeofenceStateLogic geofenceStateLogic;

    public PlaceGeofenceEventGenerator(PlaceGeofenceEventGeneratorConfig config, ContextWrapper ctx, GpsPositionCache gpsPositionCache) {
        super(config, ctx);

        this.gpsPositionCache = gpsPositionCache;

        // Built once from the trigger config, so its per-geofence memory lasts as long as this
        // generator and is shared by every place it checks.
        geofenceStateLogic = new GeofenceStateLogic(config.getGeofenceTrigger());
    }

    @Override
    protected String getLogFileName() {
        return "PlaceGeofenceEventGeneratorLog.txt";
    }

    @Override
    protected void checkPlace(Place place, TourMessage tour) {
        Object geofenceName = place.getValueByXmlAttributeName(getConfig().getGeofenceNameAttribute(), context);

        // Returns without logging, because a missing value only means this place has no geofence
        // for this config.
        if (geofenceName == null) {
            // Not configured place for this config
            return;
        }

        String geofenceNameString = geofenceName.toString();

        GeofenceDefintion geofenceDefintion = getGeofenceDefinition();

        if (geofenceDefintion == null) {
            writeLog("No GeofenceDefintion found!");
            return;
        }

        IGeofence geofence = geofenceDefintion.getGeofenceByName(geofenceNameString);
        if (geofence == null) {
            writeLog("No geofence with name \"" + geofenceNameString + "\" found!");
            return;
        }

        SerializableLocation lastKnownLocation = gpsPositionCache.getLastPosition();
        // A location without a GPS fix counts the same as no location, so no event is sent and the
        // stored inside/outside state keeps its previous value.
        if (lastKnownLocation == null || !lastKnownLocation.isLocationWithGpsFix()) {
            writeLog("No GPS Fix available!");
            return;
        }

        boolean isPointInGeofence = geofence.isPointInGeofence(new GeoPoint(lastKnownLocation));
        TourEventInfo tourEvenInfo = getTourEvenInfo(place, tour, geofenceNameString);
        LogEx.v("Tour:" + tour.getID() + "|Place:" + place.getID() + "|Geofence:" + geofenceNameString + "|isPointInGeofence:" + isPointInGeofence);

        // The decision has to run before the update below, so the state logic compares the new
        // result with the state from the previous check rather than with itself.
        if (geofenceStateLogic.isGeofenceEventActive(isPointInGeofence, geofence.getName())) {
            onEvent(tourEvenInfo);
        } else {
            onEventFinished(tourEvenInfo);
        }

        // Keyed by the geofence's own name, so places that resolve to geofences with the same name
        // share one stored entry.
        geofenceStateLogic.setWasInsideMap(geofence.getName(), isPointInGeofence);
    }

    /**
     * Extends the basic tour event with the geofence name, the place and tour details, and a
     * marker saying the position came from a geofence.
     */
    protected TourEventInfo getTourEvenInfo(Place place, TourMessage tour, String geofenceNameString) {
        TourEventInfo tourEvenInfo = getSimpleTourEventInfo(place, tour);

        tourEvenInfo.addAdditionalValue("GeofenceName", geofenceNameString);
        addPlaceAndTourInfoToEvent(place, tour, tourEvenInfo);
        tourEvenInfo.addAdditionalValue("PlaceGeopositionType", "ViaGeofence");

        return tourEvenInfo;
    }

    /**
     * Read from the loader singleton on every check; because it is protected, a subclass can
     * supply a different definition.
     */
    protected GeofenceDefintion getGeofenceDefinition() {
        return GeofenceLoader.getInstance(context).getGeofenceDefintion();
    }
}
