package de.obvitix.mobile.android.spedionapp.util.knox.registration;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The Knox licence keys the server configured for this device, stored in the preference
 * KNOX_LICENCE_KEY_CONFIGURATION. KLM is the Knox (customization) licence, ELM the enterprise
 * licence.
 */
@Root(name = "KnoxLicenceKeyConfiguration", strict = false)
public class KnoxLicenceKeyConfiguration {

    @Element(name = "KlmLicence", required = false)
    private String klmLicence;

    @Element(name = "ElmLicence", required = false)
    private String elmLicence;

    /**
     * Null when no configuration is stored.
     */
    public static KnoxLicenceKeyConfiguration loadFromPref(Context context) {
        return PrefsHelper.loadXmlPref(context, "KNOX_LICENCE_KEY_CONFIGURATION", KnoxLicenceKeyConfiguration.class);
    }

    public String getKlmLicence() {
        return klmLicence;
    }

    public String getElmLicence() {
        return elmLicence;
    }
}
