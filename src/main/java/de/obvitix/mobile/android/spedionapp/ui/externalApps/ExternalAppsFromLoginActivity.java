/*
 * Login-time variant of the external apps screen. It lists only entries flagged noLoginNeeded,
 * rereading the EXTERNAL_APPS_DEFINITION preference each time entries are requested, and it
 * disables all action bar buttons after the base onCreate.
 */
package de.obvitix.mobile.android.spedionapp.ui.externalApps;

import android.os.Bundle;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.List;

public class ExternalAppsFromLoginActivity  extends ExternalAppsActivity {

    @Override
    protected List<ExternalAppsDefinition> getAllEntries() {

        try {
            // Deserializes directly instead of calling ExternalAppsDefinitionList.loadFromPref, so
            // a failure here gives null rather than an empty list.
            ExternalAppsDefinitionList list = SimpleXMLSerializer.deserializeFromString(ExternalAppsDefinitionList.class, PrefsHelper.loadPref(this, "EXTERNAL_APPS_DEFINITION"));
            return list != null ? list.getExternalAppsNoLoginNeeded() : null;
        } catch (Exception e) {
            LogEx.e(e);
        }

        return null;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so that it acts on the screen the base class has built.
        disableAllActionbarButtons();
    }


}
