/*
 * Compares the installer package name that Android recorded for this app with the Play Store's
 * package name, choosing the lookup call by API level.
 */
package de.obvitix.mobile.android.base.util.update;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Tells where the app was installed from.
 */
public class InstallationSourceHelper {

    public static final String PLAY_STORE_PACKAGE_NAME = "com.android.vending";

    public static boolean isThisAppInstalledViaPlayStore(Context context) {
        try {
            String installer;
            // getInstallerPackageName is deprecated from API 30 (R) on, where getInstallSourceInfo
            // replaces it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                installer = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            } else {
                installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            }
            // With the constant first, a null installer (none recorded) gives false instead of
            // throwing.
            return PLAY_STORE_PACKAGE_NAME.equals(installer);
        } catch (PackageManager.NameNotFoundException | IllegalArgumentException e) {
            return false;
        }
    }
}
