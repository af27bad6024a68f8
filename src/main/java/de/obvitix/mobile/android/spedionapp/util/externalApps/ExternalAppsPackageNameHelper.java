/*
 * Collects the installed applications as maps keyed by the KEY_* constants, and optionally leaves
 * out system apps. createPackageTXT loads the list, sorts it by app name and formats it as lines
 * of text, then wraps the text in an attachment. The sort helpers reorder the given list in place
 * through one case-insensitive comparator per key.
 */
package de.obvitix.mobile.android.spedionapp.util.externalApps;

import android.content.ContextWrapper;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import de.obvitix.mobile.android.spedionapp.model.msg.attachment.TextAttachment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the installed apps with package name, app name and icon (map keys KEY_*), e.g. so the
 * support can configure external apps.
 */
public class ExternalAppsPackageNameHelper {

    public static final String KEY_PACKAGE_NAME = "PackageName";
    public static final String KEY_APP_NAME = "AppName";
    public static final String KEY_ICON = "Icon";

    /**
     * @param includeSystemApps also list the apps that came with the device
     */
    public static List<Map<String, Object>> loadAllPackageNames(ContextWrapper context, boolean includeSystemApps) {
        PackageManager packageManager = context.getPackageManager();
        List<Map<String, Object>> result = new ArrayList<>();
        for (ApplicationInfo applicationInfo : packageManager.getInstalledApplications(0)) {
            // A set FLAG_SYSTEM bit marks a system app; it is checked only when such apps are to
            // be left out.
            if (!includeSystemApps && (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            Map<String, Object> entry = new HashMap<>();
            entry.put(KEY_PACKAGE_NAME, applicationInfo.packageName);
            // loadLabel returns a CharSequence, so it is stored as a String for sorting and the
            // text.
            entry.put(KEY_APP_NAME, String.valueOf(applicationInfo.loadLabel(packageManager)));
            // The Drawable is kept for display only; buildMessageText does not use it.
            entry.put(KEY_ICON, applicationInfo.loadIcon(packageManager));
            result.add(entry);
        }
        return result;
    }

    /**
     * One line per app: "app name: package name".
     */
    public static String buildMessageText(List<Map<String, Object>> apps) {
        StringBuilder sb = new StringBuilder();
        for (Map<String, Object> app : apps) {
            // A missing key is appended as "null"; e.g. an entry gives "Notes:
            // org.example.notes\n".
            sb.append(app.get(KEY_APP_NAME)).append(": ").append(app.get(KEY_PACKAGE_NAME)).append('\n');
        }
        return sb.toString();
    }

    /**
     * The installed apps as text attachment "PackageNames.txt".
     */
    public static TextAttachment createPackageTXT(ContextWrapper context, boolean includeSystemApps) {
        List<Map<String, Object>> apps = loadAllPackageNames(context, includeSystemApps);
        // Sorted before formatting, so the text lines follow the app names.
        sortByAppName(apps);
        return new TextAttachment("PackageNames.txt", buildMessageText(apps), context);
    }

    public static void sortByPackage(List<Map<String, Object>> apps) {
        apps.sort(byKey(KEY_PACKAGE_NAME));
    }

    public static void sortByAppName(List<Map<String, Object>> apps) {
        apps.sort(byKey(KEY_APP_NAME));
    }

    private static Comparator<Map<String, Object>> byKey(String key) {
        // String.valueOf turns a missing value into "null" instead of failing, and the comparison
        // ignores case, so "alpha" comes before "Beta".
        return (first, second) -> String.valueOf(first.get(key)).compareToIgnoreCase(String.valueOf(second.get(key)));
    }
}
