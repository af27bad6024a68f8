/*
 * Builds a per-app list of mobile and Wi-Fi bytes received and sent, read from the Knox
 * application policy. It first maps each installed app's uid to its process name, so each stat can
 * carry a readable label and falls back to the raw uid when no name is found. isAvailable lets
 * callers check that the device has Knox, that Knox is activated and that the feature level is
 * usable.
 */
package de.obvitix.mobile.android.spedionapp.util.knox.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.samsung.android.knox.EnterpriseDeviceManager;
import com.samsung.android.knox.application.ApplicationPolicy;
import com.samsung.android.knox.application.NetworkStats;

import de.obvitix.mobile.android.spedionapp.service.device.knox.KnoxServiceWorker;
import de.obvitix.mobile.android.spedionapp.util.info.NetworkUsageItem;
import de.obvitix.mobile.android.spedionapp.util.knox.KnoxVersionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KnoxNetworkStatsHelper {

    public static ArrayList<NetworkUsageItem> getNetworkUsageWithKnoxAPI(Context context) {
        // get package names for uid
        PackageManager packageManager = context.getPackageManager();
        // When several apps share one uid, each later put overwrites the earlier one, so the last
        // app listed supplies the label.
        final HashMap<Integer, String> uidTopackageName = new HashMap<>();
        List<ApplicationInfo> packages = packageManager.getInstalledApplications(PackageManager.GET_META_DATA);
        for (ApplicationInfo packageInfo : packages) {
            // The label stored is processName, not packageName.
            uidTopackageName.put(packageInfo.uid, packageInfo.processName);
        }

        ArrayList<NetworkUsageItem> result = new ArrayList<>();

        ApplicationPolicy applicationPolicy = EnterpriseDeviceManager.getInstance(context).getApplicationPolicy();
        try {
            // A SecurityException from this call is logged and an empty list is returned. A null
            // stats list also yields an empty list.
            List<NetworkStats> stats = applicationPolicy.getApplicationNetworkStats();
            if (stats != null) {
                for (NetworkStats stat : stats) {
                    // For example, uid 10123 with no installed app mapped to it is labelled
                    // "UID=10123".
                    String packageName = "UID=" + stat.uid;

                    // get package name if available
                    if (uidTopackageName.containsKey(stat.uid)) {
                        packageName = uidTopackageName.get(stat.uid);
                    }

                    // add results into result array
                    result.add(new NetworkUsageItem(
                            packageName,
                            stat.mobileRxBytes,
                            stat.mobileTxBytes,
                            stat.wifiRxBytes,
                            stat.wifiTxBytes
                    ));
                }
            }
        } catch (SecurityException e) {
            LogEx.e(e);
        }
        return result;
    }

    public static boolean isAvailable(Context context) {
        // All three checks must pass; && stops at the first false, so activation is not queried on
        // a device without Knox.
        return KnoxVersionHelper.isDeviceWithKnox() && KnoxServiceWorker.isKnoxAlreadyActivated(context) && KnoxVersionHelper.isFunctionUsableOnDevice(2);
    }
}
