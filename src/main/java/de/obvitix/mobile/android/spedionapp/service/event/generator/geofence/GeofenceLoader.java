/*
 * Holds a single process-wide geofence definition, parsed from XML stored in preferences under
 * "GEOFENCE_DEFINITION". The first getInstance call parses it, and reload parses it again on
 * demand. A missing or empty preference sets the definition to null; a parse failure is logged and
 * leaves the previous value unchanged.
 */
package de.obvitix.mobile.android.spedionapp.service.event.generator.geofence;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.geofence.GeofenceDefintion;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

public class GeofenceLoader {

    private static GeofenceLoader instance;
    private GeofenceDefintion geofenceDefintion;

    private GeofenceLoader(ContextWrapper appContext) {
        try {
            build(appContext);
        } catch (Exception e) {
            LogEx.e("ActionDefinitionBuilder Exception:", e);
        }
    }

    /**
     * When parsing throws, the field is not assigned, so a reload with broken XML keeps the old
     * definition, and the first build leaves it null.
     */
    private void build(ContextWrapper appContext) {
        String xml = PrefsHelper.loadPref(appContext, "GEOFENCE_DEFINITION");
        try {
            if (xml != null && !xml.equals("")) {
                geofenceDefintion = SimpleXMLSerializer.deserializeFromString(GeofenceDefintion.class, xml);
            } else {
                geofenceDefintion = null;
            }
        } catch (Exception e) {
            LogEx.e("Failed to load GeofenceDefintion", e);
        }
    }

    /**
     * The context matters only on the first call; later calls return the existing instance and
     * ignore their argument.
     */
    public synchronized static GeofenceLoader getInstance(ContextWrapper context) {
        if (instance == null) {
            instance = new GeofenceLoader(context);
        }
        return instance;
    }

    public GeofenceDefintion getGeofenceDefintion() {
        return geofenceDefintion;
    }

    public void reload(ContextWrapper appContext) {
        try {
            build(appContext);
        } catch (Exception e) {
            LogEx.e(" Exception:", e);
        }
    }
}
