package de.obvitix.mobile.android.spedionapp.util.knox.mdm.config;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * Root of the preference MDM_DEFAULT_APPLICATIONS: the default apps to set.
 */
@Root(name = "DefaultAppConfigList", strict = false)
public class DefaultAppConfigList {

    @ElementList(inline = true, entry = "DefaultApp", required = false)
    private List<DefaultAppConfig> defaultApps;

    public static DefaultAppConfigList loadFromPref(Context context) {
        return PrefsHelper.loadXmlPref(context, "MDM_DEFAULT_APPLICATIONS", DefaultAppConfigList.class);
    }

    /**
     * Never null; an empty list when nothing is configured.
     */
    public List<DefaultAppConfig> getDefaultApps() {
        return defaultApps != null ? defaultApps : new ArrayList<>();
    }
}
