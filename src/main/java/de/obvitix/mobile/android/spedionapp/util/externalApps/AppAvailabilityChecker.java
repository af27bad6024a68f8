/*
 * Answers whether another app is on the device, either by asking for activities that resolve an
 * intent or by looking up a package name; null input gives false in both cases.
 */
package de.obvitix.mobile.android.spedionapp.util.externalApps;

import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * Checks whether other apps are installed.
 */
public class AppAvailabilityChecker {

    /**
     * True when an installed activity handles the intent.
     */
    public static boolean isAppInstalledWithAction(Intent intent, PackageManager packageManager) {
        // MATCH_DEFAULT_ONLY counts only activities in the default category, the ones an implicit
        // startActivity can reach.
        return intent != null && !packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isAppInstalledWithName(String packageName, PackageManager packageManager) {
        if (packageName == null) {
            return false;
        }
        try {
            // The returned info is not needed; only whether NameNotFoundException is thrown
            // matters.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
