/*
 * Stand-in for the Samsung Knox SDK class com.samsung.android.knox.custom.SettingsManager. Keeps
 * the settings its calls set; the setters return 0 for success, as the SDK does.
 */
package com.samsung.android.knox.custom;

import java.util.Locale;

public class SettingsManager {

    private boolean mobileDataState = true;
    private boolean mobileDataRoamingState;
    private int flightModeState = CustomDeviceManager.OFF;
    private Locale systemLocale = Locale.getDefault();
    private int brightness = -1;
    private int powerSavingMode;
    private int hiddenSettings;
    private int ringerMode = 2;
    private int volume;

    public int setMobileDataState(boolean state) {
        this.mobileDataState = state;
        return 0;
    }

    public int setMobileDataRoamingState(boolean state) {
        this.mobileDataRoamingState = state;
        return 0;
    }

    public int setFlightModeState(int state) {
        this.flightModeState = state;
        return 0;
    }

    public int setSystemLocale(String language, String country) {
        this.systemLocale = new Locale(language, country);
        return 0;
    }

    public int setBrightness(int brightness) {
        this.brightness = brightness;
        return 0;
    }

    public int setPowerSavingMode(int mode) {
        this.powerSavingMode = mode;
        return 0;
    }

    public int getPowerSavingMode() {
        return powerSavingMode;
    }

    /**
     * Hides (status true) or shows the settings whose SETTINGS_* flags are set in the mask.
     */
    public int setSettingsHiddenState(boolean status, int settings) {
        if (status) {
            hiddenSettings |= settings;
        } else {
            hiddenSettings &= ~settings;
        }
        return 0;
    }

    public int getSettingsHiddenState() {
        return hiddenSettings;
    }

    public int setRingerMode(int mode) {
        this.ringerMode = mode;
        return 0;
    }

    /**
     * Sets the volume level of the given audio stream.
     */
    public int setVolume(int streamType, int level) {
        this.volume = level;
        return 0;
    }
}
