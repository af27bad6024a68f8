package de.obvitix.mobile.android.spedionapp.ui.util;

/**
 * The driver's choice of light or dark screens, stored by name in ScreenBrightnessStorage.
 */
public enum DarkModePreference {
    /**
     * Always light.
     */
    LIGHT,
    /**
     * Always dark.
     */
    DARK,
    /**
     * As the device's system setting.
     */
    FOLLOW_OS,
    /**
     * Dark with the app's night brightness mode, light with its day mode.
     */
    FOLLOW_APP
}
