/*
 * Decides, through static checks, whether a PTV navigation app is installed and whether its data
 * directory exists in shared storage. Installation checks ask AppInfoHelper about fixed lists of
 * package names. Storage checks look for Android/data/<package> under the primary external storage
 * directory and under the path in the SECONDARY_STORAGE environment variable. The lists differ
 * between methods: the two com.ptv packages count only in getPackageName, not in
 * isPTVNaviInstalled or in the storage checks.
 */
package de.obvitix.mobile.navigation.base.ptv;

import android.content.ContextWrapper;
import android.os.Environment;

import de.obvitix.mobile.android.base.util.info.AppInfoHelper;

import java.io.File;

public class PTVInstallationHelper {
    /**
     * True when any of four known package directories exists on primary or secondary storage; the
     * result comes from file checks alone, not from installation.
     */
    public static boolean arePTVFilesInStorage(ContextWrapper contextWrapper) {
        return (isPTVOnExternalStorage() || isPTVOnExternalSDCard());
    }

    private static File getPTVDir(File externalDir, String packageName) {
        // File(parent, child) joins the two parts, giving for example
        // <storage>/Android/data/com.ptvag.navigator.app.
        return new File(externalDir, "/Android/data/" + packageName);
    }

    /**
     * Checks packages in a fixed priority order and returns the first one installed. If none is
     * installed it still returns the com.ptvforspedion package, so the result alone cannot tell a
     * caller whether any PTV app is present.
     */
    public static String getPackageName(ContextWrapper contextWrapper) {
        if (AppInfoHelper.isAppInstalled(contextWrapper, "com.ptv.navigation.app")) {
            return "com.ptv.navigation.app";
        } else if (AppInfoHelper.isAppInstalled(contextWrapper, "com.ptv.navigation.test")) {
            return "com.ptv.navigation.test";
        } else if (AppInfoHelper.isAppInstalled(contextWrapper, "com.ptvforspedion.navigation.app")) {
            return "com.ptvforspedion.navigation.app";
        } else if (AppInfoHelper.isAppInstalled(contextWrapper, "com.ptvag.navigatortruckplay.app")) {
            return "com.ptvag.navigatortruckplay.app";
        } else if (AppInfoHelper.isAppInstalled(contextWrapper, "com.ptvag.navigator.app")) {
            return "com.ptvag.navigator.app";
        } else if (AppInfoHelper.isAppInstalled(contextWrapper, "com.ptvag.navigation.app")) {
            return "com.ptvag.navigation.app";
        } else {
            // default package
            return "com.ptvforspedion.navigation.app";
        }
    }

    private static boolean isPTVDirAvailable(File externalDir, String packageName) {
        File ptvDir = getPTVDir(externalDir, packageName);
        return (ptvDir.exists() && ptvDir.isDirectory());
    }

    public static boolean isPTVNaviInstalled(ContextWrapper contextWrapper) {
        if (AppInfoHelper.isAppInstalled(contextWrapper, "com.ptvag.navigation.app")) {
            return true;
        } else if (AppInfoHelper.isAppInstalled(contextWrapper, "com.ptvforspedion.navigation.app")) {
            return true;
        } else if (AppInfoHelper.isAppInstalled(contextWrapper, "com.ptvag.navigatortruckplay.app")) {
            return true;
        } else if (AppInfoHelper.isAppInstalled(contextWrapper, "com.ptvag.navigator.app")) {
            return true;
        } else {
            return false;
        }
    }

    private static boolean isPTVOnExternalSDCard() {
        return isPTVOnExternalSDCard("com.ptvforspedion.navigation.app") ||
                isPTVOnExternalSDCard("com.ptvag.navigation.app") ||
                isPTVOnExternalSDCard("com.ptvag.navigatortruckplay.app") ||
                isPTVOnExternalSDCard("com.ptvag.navigator.app");
    }

    private static boolean isPTVOnExternalStorage() {
        return isPTVOnExternalStorage("com.ptvforspedion.navigation.app") ||
                isPTVOnExternalStorage("com.ptvag.navigation.app") ||
                isPTVOnExternalStorage("com.ptvag.navigatortruckplay.app") ||
                isPTVOnExternalStorage("com.ptvag.navigator.app");
    }

    /**
     * Only the com.ptvforspedion package counts here.
     */
    public static boolean isPTVWrapperInstalled(ContextWrapper contextWrapper) {
        if (AppInfoHelper.isAppInstalled(contextWrapper, "com.ptvforspedion.navigation.app")) {
            return true;
        }

        return false;
    }

    private static boolean isPTVOnExternalSDCard(String packageName) {
        // ask the device's environment for the external SD card
        String env = System.getenv("SECONDARY_STORAGE");
        // An unset variable means no secondary storage was found, so the result is false.
        if (env != null) {
            return isPTVDirAvailable(new File(env), packageName);
        } else {
            return false;
        }
    }

    private static boolean isPTVOnExternalStorage(String packageName) {
        return isPTVDirAvailable(Environment.getExternalStorageDirectory(), packageName);
    }
}
