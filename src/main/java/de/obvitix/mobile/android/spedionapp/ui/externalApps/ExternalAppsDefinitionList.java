/*
 * Holds the external app definitions stored as XML in the EXTERNAL_APPS_DEFINITION preference and
 * offers filtered views of them. loadFromPref deserializes the stored string and falls back to an
 * empty list. getAllVisibleExternalApps and getExternalAppsNoLoginNeeded each build a new
 * LinkedList and keep the stored order, while getAppWithName returns the first entry whose name
 * matches.
 */
package de.obvitix.mobile.android.spedionapp.ui.externalApps;

import android.content.Context;
import android.content.Intent;

import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ExternalAppsDefinitionList", strict = false)
public class ExternalAppsDefinitionList {

    /**
     * Inline means each ExternalAppsDefinition element sits directly under the root element.
     */
    @ElementList(inline = true, required = false)
    private List<ExternalAppsDefinition> apps;

    public ExternalAppsDefinitionList() {
        apps = new ArrayList<>();
    }

    public List<ExternalAppsDefinition> getExternalApps() {
        return apps;
    }

    public void setExternalApps(List<ExternalAppsDefinition> apps) {
        this.apps = apps;
    }

    /**
     * Entries marked showOnlyIfInstalled are probed with createBasicIntent against the application
     * context, and a null intent drops them. Hidden entries are skipped before any probe is made.
     */
    public List<ExternalAppsDefinition> getAllVisibleExternalApps() {
        List<ExternalAppsDefinition> retVal = new LinkedList<>();
        for( ExternalAppsDefinition app : apps)
        {

                if(app.isVisibleForUser())
                {
                    if(app.isShowOnlyIfInstalled())
                    {
                        Intent intent = app.createBasicIntent(ExtendedObvitixApplication.getAppContext());
                        if(intent != null) {

                                retVal.add(app);
                        }
                    }
                    else
                    {
                        retVal.add(app);
                    }
                }

        }

        return retVal;
    }

    /**
     * A missing or empty preference, or an exception while parsing, yields a new empty list.
     */
    public static ExternalAppsDefinitionList loadFromPref(Context context) {
        try {
            String xml = PrefsHelper.loadPref(context, "EXTERNAL_APPS_DEFINITION");
            if(xml != null && xml.length()>0) {
                ExternalAppsDefinitionList list = SimpleXMLSerializer.deserializeFromString(ExternalAppsDefinitionList.class, xml );
                return list;
            }
        } catch (Exception e) {
            LogEx.e(e);
        }

        return new ExternalAppsDefinitionList();
    }

    public ExternalAppsDefinition getAppWithName(String appName) {
        // A null list or a null name returns null without searching.
        if(apps != null && appName != null) {
            for(ExternalAppsDefinition definition : apps) {
                if(appName.equals(definition.getName())) {
                    return definition;
                }
            }
        }

        return null;
    }

    /**
     * Keeps the stored order; the underlying list is not modified.
     */
    public List<ExternalAppsDefinition> getExternalAppsNoLoginNeeded() {
        List<ExternalAppsDefinition> retList = new LinkedList<>();
        for(ExternalAppsDefinition definition : apps) {
            if(definition.isNoLoginNeeded())
                retList.add(definition);
        }
        return retList;
    }
}
