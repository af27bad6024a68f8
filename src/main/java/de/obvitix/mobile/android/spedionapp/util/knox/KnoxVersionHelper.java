package de.obvitix.mobile.android.spedionapp.util.knox;

import com.samsung.android.knox.EnterpriseDeviceManager;

/**
 * Tells which Knox API level the device offers. Devices without Knox have no Knox SDK classes,
 * so any error while asking counts as "no Knox" (level 0).
 */
public class KnoxVersionHelper {

    /**
     * @return the Knox API level of the device, 0 without Knox
     */
    public static int getKnoxVersion() {
        try {
            return EnterpriseDeviceManager.getAPILevel();
        } catch (Exception | Error e) {
            return 0;
        }
    }

    public static boolean isDeviceWithKnox() {
        return getKnoxVersion() > 0;
    }

    /**
     * True when the device has Knox with at least the given API level.
     */
    public static boolean isFunctionUsableOnDevice(int minKnoxApiLevel) {
        return isDeviceWithKnox() && getKnoxVersion() >= minKnoxApiLevel;
    }

    /**
     * True when the device's Knox API level lies between the two levels (both included), for
     * functions that later Knox versions no longer offer.
     */
    public static boolean isFunctionUsableOnDevice(int minKnoxApiLevel, int maxKnoxApiLevel) {
        return isFunctionUsableOnDevice(minKnoxApiLevel) && getKnoxVersion() <= maxKnoxApiLevel;
    }
}
