package de.obvitix.mobile.android.spedionapp.util.knox.mdm.config;

import android.content.Context;

import com.samsung.android.knox.custom.CustomDeviceManager;

import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Which entries of the system settings the user sees, stored in the preference
 * MDM_SETTINGS_VISIBILITY. By default every entry is visible.
 */
@Root(name = "SettingsVisibilityConfig", strict = false)
public class SettingsVisibilityConfig {

    @Attribute(name = "wifi", required = false)
    public boolean wifiVisible = true;

    @Attribute(name = "bluetooth", required = false)
    public boolean bluetoothVisible = true;

    @Attribute(name = "flightMode", required = false)
    public boolean flightModeVisible = true;

    @Attribute(name = "developerOptions", required = false)
    public boolean developerOptionsVisible = true;

    @Attribute(name = "language", required = false)
    public boolean languageVisible = true;

    @Attribute(name = "backupReset", required = false)
    public boolean backupResetVisible = true;

    /**
     * A missing preference gives the default (all visible) configuration.
     */
    public static SettingsVisibilityConfig loadFromPref(Context context) {
        SettingsVisibilityConfig config = PrefsHelper.loadXmlPref(context, "MDM_SETTINGS_VISIBILITY", SettingsVisibilityConfig.class);
        return config != null ? config : new SettingsVisibilityConfig();
    }

    /**
     * Flags of all settings entries the device's Knox version can hide. Language and backup/reset
     * came with Knox API level 19.
     */
    public static int getAllSettingsForApiVersion() {
        int settings = CustomDeviceManager.SETTINGS_WIFI | CustomDeviceManager.SETTINGS_BLUETOOTH
                | CustomDeviceManager.SETTINGS_FLIGHT_MODE | CustomDeviceManager.SETTINGS_DEVELOPER_OPTIONS;
        if (KnoxVersionHelper.isFunctionUsableOnDevice(19)) {
            settings |= CustomDeviceManager.SETTINGS_LANGUAGE | CustomDeviceManager.SETTINGS_BACKUP_RESET;
        }
        return settings;
    }

    public int getAllVisibleSettings() {
        return getSettings(true);
    }

    public int getAllInvisibleSettings() {
        return getSettings(false);
    }

    /**
     * Flags of the settings whose visibility equals the given one, limited to those the device can
     * hide.
     */
    private int getSettings(boolean visible) {
        int settings = 0;
        settings |= wifiVisible == visible ? CustomDeviceManager.SETTINGS_WIFI : 0;
        settings |= bluetoothVisible == visible ? CustomDeviceManager.SETTINGS_BLUETOOTH : 0;
        settings |= flightModeVisible == visible ? CustomDeviceManager.SETTINGS_FLIGHT_MODE : 0;
        settings |= developerOptionsVisible == visible ? CustomDeviceManager.SETTINGS_DEVELOPER_OPTIONS : 0;
        settings |= languageVisible == visible ? CustomDeviceManager.SETTINGS_LANGUAGE : 0;
        settings |= backupResetVisible == visible ? CustomDeviceManager.SETTINGS_BACKUP_RESET : 0;
        return settings & getAllSettingsForApiVersion();
    }
}
