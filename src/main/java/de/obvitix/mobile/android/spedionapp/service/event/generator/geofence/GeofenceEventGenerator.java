/*
 * Turns GPS fixes from the position cache into geofence events for the configured geofence groups.
 * start registers this generator as a location listener, and each fix then reaches
 * onLocationChange. That method drops fixes that are too inaccurate and reads the current
 * definition from the GeofenceLoader singleton. It then checks the fix against each monitored
 * geofence. For the Outside trigger it raises one group event while the fix is outside every
 * geofence; for other triggers it asks GeofenceStateLogic whether each geofence's own event is
 * active, using the inside states kept from earlier fixes.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.geofence;

import android.content.ContextWrapper;
import android.text.TextUtils;

import de.obvitix.mobile.android.spedionapp.model.geofence.GeoPoint;
import de.obvitix.mobile.android.spedionapp.model.geofence.GeofenceDefintion;
import de.obvitix.mobile.android.spedionapp.model.geofence.GeofenceGroup;
import de.obvitix.mobile.android.spedionapp.model.geofence.GeofenceGroupList;
import de.obvitix.mobile.android.spedionapp.model.geofence.GeofenceTrigger;
import de.obvitix.mobile.android.spedionapp.model.geofence.IGeofence;
import de.obvitix.mobile.android.spedionapp.service.device.gps.GpsPositionCache;
import de.obvitix.mobile.android.spedionapp.service.device.gps.ILocationListener;
import de.obvitix.mobile.android.spedionapp.service.device.gps.SerializableLocation;
import de.obvitix.mobile.android.spedionapp.service.event.generator.AbstractEventGenerator;
import de.obvitix.mobile.android.spedionapp.service.event.info.DefaultEventInfo;
import de.obvitix.mobile.android.spedionapp.service.event.info.IEventInfo;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.HashMap;
import java.util.List;

/**
 * Event Generator that generates geofence events on location changes according to the configured trigger
 */
public class GeofenceEventGenerator extends AbstractEventGenerator<GeofenceEventGeneratorConfig> implements ILocationListener {

    private final GpsPositionCache gpsPositionCache;
    private final ContextWrapper context;
    /**
     * Event infos keyed by geofence name, built on first use and reused on later fixes, so each
     * geofence keeps one event id; geofences sharing a name share one entry.
     */
    private final HashMap<String, IEventInfo> eventInfoCache = new HashMap<>();
    private final GeofenceStateLogic geofenceStateLogic;

    /**
     * Filled on the first fix with a non-null definition and never refreshed afterwards, so a
     * later GeofenceLoader.reload does not change which geofences this instance checks.
     */
    private List<IGeofence> monitoredGeofences;

    public GeofenceEventGenerator(GeofenceEventGeneratorConfig config, ContextWrapper context, GpsPositionCache gpsPositionCache) {
        super(config);
        this.context = context;
        this.gpsPositionCache = gpsPositionCache;
        geofenceStateLogic = new GeofenceStateLogic(config.getGeofenceTrigger());
    }

    /**
     * The event id is the config id, an underscore and the geofence name, e.g. "G1" and "Depot"
     * give "G1_Depot". The group info comes from the first group that matches the configured group
     * names and contains this geofence.
     */
    private IEventInfo getEventInfo(IGeofence geofence, GeofenceDefintion geofenceDefintion) {
        if (eventInfoCache.containsKey(geofence.getName())) {
            return eventInfoCache.get(geofence.getName());
        }
        IEventInfo eventInfo = new DefaultEventInfo(getConfig().getId() + "_" + geofence.getName(), getConfig().getTimeout());
        eventInfo.addAdditionalValue("GeofenceName", geofence.getName());
        if (geofence.getInfo() != null) {
            eventInfo.addAdditionalValue("GeofenceInfo", geofence.getInfo());
        }
        GeofenceGroupList geofenceGroupList = geofenceDefintion.geofenceGroupList;
        if (geofenceGroupList != null) {
            GeofenceGroup geofenceGroup = geofenceGroupList.findFirstMatchingGroup(getConfig().getGoefenceGroupNames(), geofence.getName());
            if (geofenceGroup != null && geofenceGroup.getInfo() != null) {
                eventInfo.addAdditionalValue("GeofenceGroupInfo", geofenceGroup.getInfo());
            }
        }
        eventInfoCache.put(geofence.getName(), eventInfo);
        return eventInfo;
    }

    /**
     * Joins the configured group names with a pipe, e.g. ["North", "South"] gives "North|South".
     */
    private String getGeofenceGroupNames() {
        return TextUtils.join("|", getConfig().getGoefenceGroupNames());
    }

    private List<IGeofence> getMonitoredGeofences(GeofenceDefintion geofenceDefintion) {
        if (monitoredGeofences == null) {
            monitoredGeofences = geofenceDefintion.getGeofenceByGroupNames(getConfig().getGoefenceGroupNames());
        }
        return monitoredGeofences;
    }

    /**
     * A fix is rejected only when a limit is configured and its accuracy value exceeds it, e.g.
     * limit 50 and accuracy 80 is rejected; with no limit every fix passes.
     */
    private boolean isLocationValid(SerializableLocation location) {
        if (getConfig().getMinGPSAccurency() != null && location.accuracy > getConfig().getMinGPSAccurency()) {
            return false;
        }
        return true;
    }

    /**
     * Protected, so a subclass can supply the definition another way; by default it reads the
     * process-wide loader on every fix.
     */
    protected GeofenceDefintion getGeofenceDefinition() {
        return GeofenceLoader.getInstance(context).getGeofenceDefintion();
    }

    @Override
    public void onLocationChange(SerializableLocation l) {
        // Rejected fixes return before any state is recorded, so edge triggers compare against the
        // last accepted fix.
        if (!isLocationValid(l)) {
            return;
        }

        GeofenceDefintion geofenceDefintion = getGeofenceDefinition();
        GeoPoint gp = new GeoPoint(l);

        if (geofenceDefintion == null) {
            LogEx.w("Geofence Definition is null");
            return;
        }

        List<IGeofence> geofences = getMonitoredGeofences(geofenceDefintion);
        if (geofences == null) {
            LogEx.w("No Geofences to monitor");
            return;
        }

        // With the Outside trigger GeofenceStateLogic is not asked per geofence; the result is
        // collected into notInsideAnyGeofence instead.
        boolean outsideTrigger = getConfig().getGeofenceTrigger() == GeofenceTrigger.Outside;
        boolean notInsideAnyGeofence = true;
        for (IGeofence g : geofences) {
            IEventInfo eventInfo = getEventInfo(g, geofenceDefintion);

            boolean inside = g.isPointInGeofence(gp);
            // One geofence containing the fix is enough to know it is not outside all of them, so
            // the loop stops there.
            if (outsideTrigger) {
                if (inside) {
                    notInsideAnyGeofence = false;
                    break;
                }
            } else {
                // Each geofence raises or finishes its own event with its cached info, so events
                // for different geofences are independent.
                if (geofenceStateLogic.isGeofenceEventActive(inside, g.getName())) {
                    onEvent(eventInfo);
                } else {
                    onEventFinished(eventInfo);
                }
            }
            // Stored after the check so the next fix's OnMovingInside or OnMovingOutside test sees
            // this fix as the previous state.
            geofenceStateLogic.setWasInsideMap(g.getName(), inside);
        }
        if (outsideTrigger) {
            // one event for the whole group: active while outside of all monitored geofences
            IEventInfo eventInfo = new DefaultEventInfo(getConfig().getId(), getConfig().getTimeout());
            eventInfo.addAdditionalValue("GeofenceGroupNames", getGeofenceGroupNames());
            if (notInsideAnyGeofence) {
                onEvent(eventInfo);
            } else {
                onEventFinished(eventInfo);
            }
        }

    }


    @Override
    public void start() {
        // Fixes reach onLocationChange only while registered; stop unregisters so no further fixes
        // arrive.
        gpsPositionCache.registerLocationListener(this);
        super.start();
    }

    @Override
    public void stop() {
        gpsPositionCache.unregisterLocationListener(this);
        super.stop();
    }
}
