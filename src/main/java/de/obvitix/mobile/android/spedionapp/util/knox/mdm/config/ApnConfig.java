/*
 * Holds an APN definition parsed from XML stored in a preference. buildApnSettings turns it into a
 * Knox ApnSettings to apply, and compareToApnSettings checks whether an APN on the device already
 * matches it. Every attribute is optional, and because strict is false the XML may carry extra
 * content.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.mdm.config;

import android.content.Context;

import com.samsung.android.knox.net.apn.ApnSettings;

import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.Objects;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * The access point name stored in the preference MDM_APN_SETTINGS. Fields left out stay unset on
 * the device.
 */
@Root(name = "ApnConfig", strict = false)
public class ApnConfig {

    @Attribute(name = "name", required = false)
    public String name;

    @Attribute(name = "apn", required = false)
    public String apn;

    @Attribute(name = "mcc", required = false)
    public String mcc;

    @Attribute(name = "mnc", required = false)
    public String mnc;

    @Attribute(name = "user", required = false)
    public String user;

    @Attribute(name = "password", required = false)
    public String password;

    @Attribute(name = "server", required = false)
    public String server;

    @Attribute(name = "proxy", required = false)
    public String proxy;

    /**
     * Boxed, like authType, so an absent attribute stays null and can be told apart from 0.
     */
    @Attribute(name = "port", required = false)
    public Integer port;

    @Attribute(name = "mmsc", required = false)
    public String mmsc;

    @Attribute(name = "mmsProxy", required = false)
    public String mmsProxy;

    @Attribute(name = "mmsPort", required = false)
    public String mmsPort;

    @Attribute(name = "authType", required = false)
    public Integer authType;

    @Attribute(name = "type", required = false)
    public String type;

    public static ApnConfig loadFromPrefs(Context context) {
        return PrefsHelper.loadXmlPref(context, "MDM_APN_SETTINGS", ApnConfig.class);
    }

    /**
     * Each call makes a new ApnSettings. String fields are copied as they are, null included.
     */
    public ApnSettings buildApnSettings() {
        ApnSettings apnSettings = new ApnSettings();
        apnSettings.name = name;
        apnSettings.apn = apn;
        apnSettings.mcc = mcc;
        apnSettings.mnc = mnc;
        apnSettings.user = user;
        apnSettings.password = password;
        apnSettings.server = server;
        apnSettings.proxy = proxy;
        // Copied only when set, so a missing port leaves the ApnSettings default in place.
        // authType below is handled the same way.
        if (port != null) {
            apnSettings.port = port;
        }
        apnSettings.mmsc = mmsc;
        apnSettings.mmsProxy = mmsProxy;
        apnSettings.mmsPort = mmsPort;
        if (authType != null) {
            apnSettings.authType = authType;
        }
        apnSettings.type = type;
        return apnSettings;
    }

    /**
     * True when the device APN has the configured name, APN address, operator (mcc, mnc), login
     * and type. Null never matches.
     */
    public boolean compareToApnSettings(ApnSettings apnSettings) {
        if (apnSettings == null) {
            return false;
        }
        // Server, proxy, port and the MMS fields are not compared, so a device APN that differs
        // only in them still counts as a match. A null authType accepts any device value.
        return same(name, apnSettings.name) && same(apn, apnSettings.apn) && same(mcc, apnSettings.mcc)
                && same(mnc, apnSettings.mnc) && same(user, apnSettings.user) && same(password, apnSettings.password)
                && same(type, apnSettings.type) && (authType == null || authType == apnSettings.authType);
    }

    /**
     * The device reports unset texts as null or empty, so both count as the same.
     */
    private static boolean same(String configured, String onDevice) {
        // For example, a configured null and an empty device value match, while "a" and "A" do
        // not.
        return Objects.equals(configured == null ? "" : configured, onDevice == null ? "" : onDevice);
    }
}
