/*
 * Keeps one process-wide PoiDefinition, parsed from the XML string stored in preferences under
 * POI_DEFINITION, and hands out its icons and translation. getInstance builds it lazily on the
 * first call. reload later re-parses it or clears it, depending on the POI_MODUL_ENABLED flag.
 */
package de.obvitix.mobile.android.spedionapp.model.poi;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.base.Translatation;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

public class PoiDefinitionBuilder {
    private PoiDefinition poiDefinition;
    private static PoiDefinitionBuilder instance = null;

    public PoiDefinitionBuilder(ContextWrapper contextWrapper) {
        buildPoiDefinition(contextWrapper);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. The context matters
     * only on that first call, and the first build does not consult POI_MODUL_ENABLED.
     */
    public static synchronized PoiDefinitionBuilder getInstance(ContextWrapper contextWrapper) {
        if (instance == null) {
            instance = new PoiDefinitionBuilder(contextWrapper);
        }
        return instance;
    }

    public void buildPoiDefinition(ContextWrapper contextWrapper)  {
        try {
            poiDefinition = SimpleXMLSerializer.deserializeFromString(PoiDefinition.class, PrefsHelper.loadPref(contextWrapper, "POI_DEFINITION"));
        } catch (Exception e) {
            LogEx.e("Exception:", e);
            CrashHandler.getInstance().logException(e);

        }
    }

    public PoiDefinition getPoiDefinition() {
        return poiDefinition;
    }

    /**
     * Both getters return null whenever no definition is loaded, so callers must check the result.
     */
    public Icons getPoiIcons(){
        if (poiDefinition != null) {
            return poiDefinition.poiIcons;
        }
        return null;
    }

    public Translatation getPoiTranslation(){
        if (poiDefinition != null) {
            return poiDefinition.translation;
        }
        return null;
    }

    public void reload(ContextWrapper contextWrapper) {
        if (PrefsHelper.loadBooleanPref(contextWrapper, "POI_MODUL_ENABLED")) {
            buildPoiDefinition(contextWrapper);
        }
        else {
            // With the module disabled, the definition is dropped so that both getters return
            // null.
            poiDefinition = null;
        }
    }
}
