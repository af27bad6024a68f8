/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.custom.CustomDeviceManager (Knox
 * customization): one instance per process hands out the settings and system managers, whose
 * changes are refused for want of a licence. Also holds the on/off and hidden-settings flag
 * constants.
 */
package com.samsung.android.knox.custom;

public class CustomDeviceManager {

    public static final int OFF = 0;
    public static final int ON = 1;

    public static final int SETTINGS_WIFI = 1;
    public static final int SETTINGS_BLUETOOTH = 2;
    public static final int SETTINGS_FLIGHT_MODE = 4;
    public static final int SETTINGS_DEVELOPER_OPTIONS = 8;
    public static final int SETTINGS_LANGUAGE = 16;
    public static final int SETTINGS_BACKUP_RESET = 32;

    private static CustomDeviceManager instance;

    private final SettingsManager settingsManager = new SettingsManager();
    private final SystemManager systemManager = new SystemManager();

    public static synchronized CustomDeviceManager getInstance() {
        if (instance == null) {
            instance = new CustomDeviceManager();
        }
        return instance;
    }

    public SettingsManager getSettingsManager() {
        return settingsManager;
    }

    public SystemManager getSystemManager() {
        return systemManager;
    }
}
