package de.obvitix.mobile.android.spedionapp.ui.externalApps;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * An extra put into the intent that starts an external app, e.g.
 * {@code <Additional key="EXTRA_NAME" value="{Vehicle}"/>}. With setAsIntentUriData the value is
 * also the intent's data URI.
 */
@Root(name = "Additional", strict = false)
public class ExternalAppsAdditional implements Serializable {

    private static final long serialVersionUID = 1L;

    @Attribute(name = "key", required = false)
    private String key;

    @Attribute(name = "value", required = false)
    private String value;

    @Attribute(name = "setAsIntentUriData", required = false)
    public boolean setAsIntentUriData = false;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
