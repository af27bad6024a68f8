package de.obvitix.mobile.android.base.util.info;

import android.os.Build;

/**
 * Android version checks shared by the apps' device info helpers.
 */
public class BaseDeviceInfoHelper {

    /**
     * True when the device runs an API level below sdkInt (a Build.VERSION_CODES value).
     */
    public static boolean isAndroidVersionSmaller(int sdkInt) {
        return Build.VERSION.SDK_INT < sdkInt;
    }
}
