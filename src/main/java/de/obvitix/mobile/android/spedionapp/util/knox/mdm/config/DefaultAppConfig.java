package de.obvitix.mobile.android.spedionapp.util.knox.mdm.config;

import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsDefinition;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Makes the activity packageName/activity the default handler of the intent that intentDefinition
 * describes (e.g. the home screen or the browser).
 */
@Root(name = "DefaultApp", strict = false)
public class DefaultAppConfig {

    @Element(name = "Intent", required = false)
    public ExternalAppsDefinition intentDefinition;

    @Attribute(name = "packageName", required = false)
    public String packageName;

    /**
     * Class name of the activity.
     */
    @Attribute(name = "activity", required = false)
    public String activity;
}
