/*
 * Collects device, OS, display, telephony, network and app-version facts as static queries over
 * Android system services, secure settings, the package manager and /proc, mostly returning
 * strings for display or logging. Lookups are independent one-shot reads that fall back to values
 * such as "0.0", "N/A", "Unavailable", an empty string or null instead of throwing. The only
 * persisted state is the device identifier: getUniqueDeviceID reads it from preferences and, when
 * absent, derives it via calculateDeviceIdentification, which tries the IMEI through tryToReadIMEI
 * and otherwise hashes the Android ID with the WLAN MAC before saving it. The version-gate helpers
 * compare Build.VERSION.SDK_INT with API-level constants and steer the calls whose availability
 * differs by platform release.
 */
package de.obvitix.mobile.android.spedionapp.util.info;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowInsets;
import android.view.WindowMetrics;

import androidx.core.content.PermissionChecker;
import androidx.core.content.pm.PackageInfoCompat;

import de.obvitix.mobile.android.base.util.info.BaseDeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.dashboard.DashboardActivity;
import de.obvitix.mobile.android.spedionapp.util.knox.device.KnoxDeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.encoding.HashBuilder;

import io.sentry.instrumentation.file.SentryFileReader;

import java.io.BufferedReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Deprecation warnings are suppressed because several reads here use deprecated platform calls,
 * such as getDeviceId, getMacAddress, getNetworkType, isScreenOn and getDefaultDisplay.
 */
@SuppressWarnings({"deprecation", "unused"})
public class DeviceInfoHelper extends BaseDeviceInfoHelper {

    private static final Uri APN_TABLE_URI = Uri.parse("content://telephony/carriers");
    // Preferred-APN content URI, queried by getCurrentApn only on releases below Android 4.2.
    private static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

    // Reports whether the GPS location provider is enabled rather than whether the hardware
    // exists, so a device whose GPS is switched off in settings returns false.
    public static boolean hasGpsHardware(Context context) {
        android.location.LocationManager locManager =
                (android.location.LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locManager.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER);
    }

    // Reads the legacy secure setting for non-market installs; only the value 1 counts as allowed,
    // and a missing setting is logged and treated as not allowed.
    public static boolean isAppInstallationFromUnknownSourcesAllowed(Context context) {
        int setting = 0;
        try {
            setting = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.INSTALL_NON_MARKET_APPS);
        } catch (Settings.SettingNotFoundException e) {
            LogEx.e(e);
            return false;
        }
        return setting == 1;
    }

    public static String getBuildName() {
        return Build.DISPLAY;
    }

    // Looks up the package's versionName; a package that is not installed is logged at info level
    // and reported as "0.0" rather than thrown to the caller.
    public static String getAppVersion(Context ctx, String packageName) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogEx.i("App " + packageName + " not found");
            return "0.0";
        }
    }

    // Same lookup as getAppVersion, but returns the long version code through PackageInfoCompat so
    // one path serves old and new releases; a missing package yields 0.
    public static Long getAppVersionCode(Context ctx, String packageName) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return PackageInfoCompat.getLongVersionCode(info);
        } catch (PackageManager.NameNotFoundException e) {
            LogEx.i("App " + packageName + " not found");
            return 0L;
        }
    }

    // The WifiManager is taken from the application context, and the result reflects whether the
    // Wi-Fi radio is switched on, not whether it is connected.
    public static boolean isWifiEnabled(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        return manager.isWifiEnabled();

    }

    // Both conditions are required: the system must declare the Bluetooth LE feature and the API
    // level must be 21 or higher.
    public static boolean isBluetoothLeAvailable(ContextWrapper context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                && DeviceInfoHelper.isAndroidVersionGreater5_0();
    }

    // Version gates are named after release numbers but compare SDK_INT with API constants:
    // Greater means at or above that level and Smaller means strictly below, so on API 14
    // isAndroidVersionGreater4_0 is true and isAndroidVersionSmaller4_0 is false.
    public static boolean isAndroidVersionGreater4_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isAndroidVersionSmaller4_0() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isAndroidVersionGreater4_2() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isAndroidVersionSmaller4_2() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    public static boolean isAndroidVersionGreater4_4() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isAndroidVersionGreater5_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean isAndroidVersionSmaller5_0() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Check ob es sich beim Android Device um ein Tablet handelt
     *
     * @param context Kontext
     * @return true/false
     */
    public static boolean isTablet(Context context) {
        // Masks out the size bits of screenLayout; a size of LARGE or XLARGE counts as a tablet,
        // while SMALL, NORMAL or undefined do not.
        int lay = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return (lay == Configuration.SCREENLAYOUT_SIZE_XLARGE) || (lay == Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    /**
     * Check ob das Android Device über eine Telefonfunktion verfügt
     *
     * @param context Kontext
     * @return true/false
     */
    public static boolean isDeviceWithTelFuction(Context context) {
        // A missing telephony service is treated the same as a phone type of NONE, giving false.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            return tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
        } else {
            return false;
        }
    }

    public static boolean isInPortraitOrientation(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    // On API 30 and later, subtracts the top and bottom system-bar insets, ignoring their
    // visibility, from the window bounds, so a 2400 px window with an 80 px status bar and a 48 px
    // navigation bar yields 2272. Older releases return the default display's metrics height,
    // which is measured differently.
    public static int getWindowHeightInPixel(android.app.Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
            Insets insets = metrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            return metrics.getBounds().height() - insets.top - insets.bottom;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return metrics.heightPixels;
        }
    }

    // Width counterpart of getWindowHeightInPixel; it subtracts the left and right insets, which
    // covers a navigation bar placed at the side in landscape.
    public static int getWindowWidthInPixel(android.app.Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = activity.getWindowManager().getCurrentWindowMetrics();
            Insets insets = metrics.getWindowInsets()
                    .getInsetsIgnoringVisibility(WindowInsets.Type.systemBars());
            return metrics.getBounds().width() - insets.left - insets.right;
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            return metrics.widthPixels;
        }
    }

    // Divides the display's pixel width by the density factor, so 1080 px at density 2.75 gives
    // about 392.7 dp; unlike getWindowWidthInPixel it ignores insets on every release.
    public static float getWindowWidthInDP(android.app.Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        float density = activity.getResources().getDisplayMetrics().density;
        return metrics.widthPixels / density;
    }

    // Prefers the MAC address from KnoxDeviceInfoHelper; only when that returns null does it ask
    // WifiManager's current connection info, and it returns null when the Wi-Fi service is
    // unavailable.
    public static String getWlanMac(Context context) {
        String mac = KnoxDeviceInfoHelper.getWlanMac(context);
        if (mac != null) {
            return mac;
        }

        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (manager != null) {
            return manager.getConnectionInfo().getMacAddress();
        } else {
            return null;
        }
    }

    // Below Android 10 reads the SIM serial directly, logging any exception such as a missing
    // permission; on Android 10 and later, or after a failure, it falls back to
    // KnoxDeviceInfoHelper.getSimSerial.
    public static String getSIMSerialNumber(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (isAndroidVersionSmaller10_0()) {
            try {
                return tm.getSimSerialNumber();
            } catch (Exception e) {
                LogEx.e(e);
            }
        }
        return KnoxDeviceInfoHelper.getSimSerial(context);
    }

    public static String getPhoneNumber(Context context) {
        String val = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            val = tm.getLine1Number();
        } catch (Exception e) {
            LogEx.e(e);
        }

        return val;

    }

    // The subscriber ID is attempted only below Android 10; on newer releases or after a failure
    // the result is null, with no fallback.
    public static String getIMSI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (isAndroidVersionSmaller10_0()) {
            try {
                return tm.getSubscriberId();
            } catch (Exception e) {
                LogEx.e(e);
            }
        }
        return null;
    }

    // True only when primary external storage is mounted read-write; a read-only mount counts as
    // false.
    public static boolean hasSDStorage() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    // Reflects the cellular data state only, so a Wi-Fi connection alone does not make this true.
    public static boolean isDataConnected(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDataState() == (TelephonyManager.DATA_CONNECTED);
    }


    // Maps the TelephonyManager network-type constant to a readable label. NETWORK_TYPE_UNKNOWN
    // gives "Unknown", while any code without a case, including newer types such as NR, falls
    // through to "Unknown / Default".
    public static String getNetworkType(Context context) {
        TelephonyManager mTelephonyManager = (TelephonyManager)
                context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = mTelephonyManager.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return ("GPRS");
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return ("EDGE");
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return ("UMTS");
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return ("HSDPA");
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return ("HSUPA");
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return ("HSPA");
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return ("CDMA");
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return ("EVDO rev. 0");
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return ("EVDO rev. A");
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return ("EVDO rev. B");
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return ("1xRTT");
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return ("iDen");
            case TelephonyManager.NETWORK_TYPE_LTE:
                return ("LTE");
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return ("eHRPD");
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return ("HSPA+");
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return ("Unknown");
            default:
                return ("Unknown / Default");
        }
    }

    // Buckets densityDpi with strict greater-than tests against the next lower standard density,
    // so a value exactly on a step lands in that step. For example, 480 is not above 480 but is
    // above 320, giving "xxhdpi", and 420 also gives "xxhdpi"; 160 gives "mdpi".
    public static String getDisplayMetrics(ContextWrapper ctx) {
        int density = ctx.getResources().getDisplayMetrics().densityDpi;
        if (density > DisplayMetrics.DENSITY_XXHIGH) {
            return "xxxhdpi";
        }
        if (density > DisplayMetrics.DENSITY_XHIGH) {
            return "xxhdpi";
        }
        if (density > DisplayMetrics.DENSITY_HIGH) {
            return "xhdpi";
        }
        if (density > DisplayMetrics.DENSITY_MEDIUM) {
            return "hdpi";
        }
        if (density > DisplayMetrics.DENSITY_LOW) {
            return "mdpi";
        }
        return "ldpi";
    }

    // Uses the same size mask as isTablet; an undefined size produces a label carrying the raw
    // masked value, for example "UndefinedValue=0".
    public static String getScreenSizeName(ContextWrapper ctx) {
        switch (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return "small";

            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                return "normal";

            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                return "large";

            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                return "xlarge";

            default:
                return "UndefinedValue=" + (ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        }
    }

    // Detects an emulator only by the model prefix; a null model counts as not an emulator.
    public static boolean isAndroidEmulator() {
        String model = Build.MODEL;

        return model != null && model.startsWith("Android SDK");
    }

    // The context is not consulted; the answer depends solely on the API level being 23 or higher.
    public static boolean hasDozeMode(ContextWrapper ctx) {
        return isAndroidVersionGreater6_0();
    }

    // Synchronized so that concurrent first calls do not each calculate and save an identifier.
    // Once a non-empty value is stored under DEVICE_IDENTIFICATION, it is returned unchanged on
    // every later call. An empty stored string counts as missing and triggers a fresh calculation.
    public static synchronized String getUniqueDeviceID(Context context) {

        String uid = PrefsHelper.loadString(new ContextWrapper(context), "DEVICE_IDENTIFICATION", null);


        if (uid != null && !uid.equals("")) {
            LogEx.v("UniqueDeviceID from Pref " + uid);
            return uid;
        } else {
            String valHash = calculateDeviceIdentification(context);
            LogEx.v("UniqueDeviceID calc " + valHash);

            PrefsHelper.savePref(new ContextWrapper(context), "DEVICE_IDENTIFICATION", valHash);
            return valHash;
        }
    }


    // Uses the IMEI when the HAS_IMEI preference is true and a read succeeds. Otherwise the result
    // is "GEN_" followed by the value HashBuilder.getHashMD5 returns for the Android ID
    // concatenated with the WLAN MAC, and "false" is written to HAS_IMEI.
    private static String calculateDeviceIdentification(Context context) {

        String imei = null;

        // HAS_IMEI speichert den Wert, ob das Gerät über eine IMEI verfügt
        // im Fehlerfall wird der Wert auf false gesetzt
        if (PrefsHelper.loadBooleanPref(new ContextWrapper(context), "HAS_IMEI")) {
            imei = tryToReadIMEI(context);
        }


        if (imei == null) {
            LogEx.v("UniqueDeviceID AndoridID= " + getAndroidID(context));
            LogEx.v("UniqueDeviceID WLANMac = " + getWlanMac(context));

            // When either part is null, string concatenation inserts the text "null", so the hash
            // input is never null; for example, Android ID "abc" with no MAC hashes "abcnull".
            String hash = HashBuilder.getHashMD5(getAndroidID(context) + getWlanMac(context));
            imei = "GEN_" + hash;

            PrefsHelper.saveString(new ContextWrapper(context), "HAS_IMEI", "false");
            LogEx.v("UniqueDeviceID Has IMEI = " + PrefsHelper.loadBooleanPref(new ContextWrapper(context), "HAS_IMEI"));
        } else {
            LogEx.v("UniqueDeviceID = use IMEI");
        }

        return imei;

    }


    // Uses 20 attempts by default; with a 500 ms pause between attempts, a device that never
    // yields an IMEI blocks the caller for about 9.5 seconds, and here that happens while
    // getUniqueDeviceID holds its class lock.
    private static String tryToReadIMEI(Context context) {
        return tryToReadIMEI(context, 20);
    }

    // Below Android 10, polls getDeviceId up to tryCount times and stops at the first non-null
    // value; an exception is logged and counts as a failed attempt. On Android 10 and later no
    // attempt is made, and a tryCount of zero or less also returns null at once.
    public static String tryToReadIMEI(Context context, int tryCount) {
        String imei = null;

        if (isAndroidVersionSmaller10_0()) {

            int lCount = 0;
            while (imei == null && lCount < tryCount) {
                lCount++;
                TelephonyManager tm =
                        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                try {
                    imei = tm.getDeviceId();
                } catch (Exception e) {
                    LogEx.e(e);
                }


                if (imei == null) {
                    LogEx.e("DEVICE IMEI = " + imei);
                }

                // The sleep is skipped after the final attempt, so tryCount attempts cost tryCount
                // minus one pauses; an interrupt during the pause is logged and the loop
                // continues.
                if (lCount < tryCount) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        LogEx.e(e);
                    }
                }
            }
        }
        return imei;
    }

    // Returns true below API 23, where there is no battery optimization to be exempted from; from
    // API 23 on, it is true only when the app is exempt from battery optimizations.
    @SuppressLint("NewApi")
    public static boolean isDozeModeDisabled(Context ctx) {
        boolean result = true;
        @SuppressLint("ServiceCast") PowerManager powerManager = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        String packageName = ctx.getPackageName();

        if (isAndroidVersionGreater6_0()) {
            if (powerManager.isIgnoringBatteryOptimizations(packageName)) {
                result = true;
            } else {
                result = false;
            }
        }

        return result;
    }

    // Builds a summary from the size bucket, the density bucket, the SDK level and the dimension
    // marker string, for example "normal_xxhdpi_v33 usedDimension: " followed by that resource's
    // text.
    public static String getResourcesInfo(ContextWrapper ctx) {

        return getScreenSizeName(ctx) + "_" + getDisplayMetrics(ctx) + "_v" + android.os.Build.VERSION.SDK_INT + " usedDimension: " + getUsedDimensionFile(ctx);
    }

    // Reads a string resource from the current resources; which copy is returned depends on the
    // qualified resource folder the platform selects for this configuration.
    public static String getUsedDimensionFile(ContextWrapper ctx) {
        return ctx.getString(R.string.dimension_file_identifier_string);
    }

    // Reports the version of a separate launcher package, or "0.0" when that package is not
    // installed.
    public static String getAppLauncherVersion(Context ctx) {
        return getAppVersion(ctx, "de.obvitix.mobile.android.spedionapplauncher");
    }

    // A ComponentName built from a context takes that context's package name, so this reports the
    // running app's own versionName.
    public static String getAppVersion(Context ctx) {
        return getAppVersion(ctx, new ComponentName(ctx, DashboardActivity.class).getPackageName());
    }

    public static Long getAppVersionCode(Context ctx) {
        return getAppVersionCode(ctx, new ComponentName(ctx, DashboardActivity.class).getPackageName());
    }


    // Converts the PermissionChecker result into a label; both a denial and an app-op denial map
    // to "PERMISSION_DENIED".
    public static String getAppPermissions(Context ctx, String permission) {
        if (PermissionChecker.checkSelfPermission(ctx, permission) == PermissionChecker.PERMISSION_GRANTED) {
            return "PERMISSION_GRANTED";
        }

        return "PERMISSION_DENIED";
    }


    public static String getNetworkOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    public static String getSimOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperatorName();
    }

    // Tells whether the device is currently roaming on the mobile network, independent of the
    // user's data-roaming setting that isRoamingEnabled reads.
    public static boolean isRoaming(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.isNetworkRoaming();
    }

    // Logs and returns the platform's screen-on state as reported by PowerManager.
    public static boolean isScreenOn(ContextWrapper ctx) {
        PowerManager pm = (PowerManager) ctx.getSystemService(Context.POWER_SERVICE);
        boolean val = pm.isScreenOn();

        LogEx.v("IsScreenOn = " + val);

        return val;
    }

    // Any positive DATA_ROAMING value means enabled; a missing setting is logged and treated as
    // disabled.
    public static boolean isRoamingEnabled(Context context) {
        boolean val = false;
        try {
            val = android.provider.Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.DATA_ROAMING) > 0;
        } catch (Settings.SettingNotFoundException e) {
            LogEx.e("Coult not read roaming status", e);
        }
        return val;
    }

    // Returns the application label resolved through the package manager, or null when the package
    // is missing or any step of the lookup throws.
    public static String getAppName(Context ctx, String packageName) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);

            if (info != null) {
                return info.applicationInfo.loadLabel(pm).toString();

            } else {
                return null;
            }
        } catch (Exception e) {
            LogEx.w("App " + packageName + " not found", e);

            return null;
        }
    }

    // Returns the secure ANDROID_ID setting; on Android 8 and later its value is scoped to the
    // app's signing key and the user.
    public static String getAndroidID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    // Only below Android 4.2 is the preferred-APN provider queried, so on 4.2 and later the cursor
    // stays null and the result is the empty string. A failing query yields "Unkown". An
    // SQLException while formatting rows keeps the empty result and still closes the cursor.
    public static String getCurrentApn(Context context) {
        String result = "";

        try {
            Cursor mCursor = null;

            if (isAndroidVersionSmaller4_2()) {
                mCursor = context.getContentResolver().query(PREFERRED_APN_URI, new String[]{"name", "apn", "user", "password"}, "current >= 0 ", null, null);
            }

            if (mCursor != null) {
                try {
                    result = result + printAllData(mCursor);
                } catch (SQLException e) {
                    LogEx.e(e);
                }
                mCursor.close();
            }

        } catch (Exception e) {
            LogEx.e(e);
            result = "Unkown";
        }

        return result;
    }

    // Returns the DNS servers of the first connected network in getAllNetworks order, each
    // followed by ", " and rendered by InetAddress.toString, which usually adds a leading slash.
    // When no network is connected, the result is "N/A".
    @SuppressLint("NewApi")
    public static String getDNSServer(ContextWrapper ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

        for (Network network : connectivityManager.getAllNetworks()) {

            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            if (networkInfo.isConnected()) {
                LinkProperties linkProperties = connectivityManager.getLinkProperties(network);
                StringBuilder dnsServers = new StringBuilder();

                if (linkProperties.getDnsServers() != null) {
                    for (InetAddress s : linkProperties.getDnsServers()) {
                        dnsServers.append(s);
                        dnsServers.append(", ");

                    }
                }

                return dnsServers.toString();
            }
        }

        return "N/A";
    }

    // Walks every network interface and returns the first non-loopback address whose text has no
    // colon, that is, the first IPv4 address. IPv6 addresses are skipped, and "N/A" covers both no
    // match and any exception.
    public static String getIPAdress(Context context) {
        try {
            for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (isIPv4)
                            return sAddr;
                    }
                }
            }
        } catch (Exception ex) {
        } // exceptions are ignored
        return "N/A";
    }

    // Serializes every row as name=value lines, concatenating rows with no separator beyond each
    // line's newline. An empty cursor gives the empty string and a null cursor gives null.
    private static String printAllData(Cursor cursor) {
        if (cursor == null)
            return null;
        String result = "";
        if (cursor.moveToFirst()) {
            String[] columnNames = cursor.getColumnNames();
            do {
                String tempData = "";
                for (String columnName : columnNames) {
                    final int colIndex = cursor.getColumnIndex(columnName);
                    tempData += columnNames[colIndex] + "=" + cursor.getString(colIndex) + "\n";
                }

                result += tempData;
            } while (cursor.moveToNext());
        }

        return result;
    }

    // Reads the first line of /proc/version and reshapes it with the regex into the release, the
    // parenthesized user-at-host part, the build number and the remaining text. A read failure or
    // a line that does not match yields "Unavailable".
    public static String getFormattedKernelVersion() {
        String procVersionStr;

        try {
            BufferedReader reader = new BufferedReader(new SentryFileReader("/proc/version"), 256);
            try {
                procVersionStr = reader.readLine();
            } finally {
                // Closing in finally releases the file even when readLine throws.
                reader.close();
            }

            final String PROC_VERSION_REGEX =
                    "\\w+\\s+" +				/* ignore: Linux */
                            "\\w+\\s+" +				/* ignore: version */
                            "([^\\s]+)\\s+" +			/* group 1: 2.6.22-omap1 */
                            "\\(([^\\s@]+(?:@[^\\s.]+)?)[^)]*\\)\\s+" +	/* group 2: (xxxxxx@xxxxx.constant) */
                            "\\([^)]+\\)\\s+" +			/* ignore: (gcc ..) */
                            "([^\\s]+)\\s+" +			/* group 3: #26 */
                            "(?:PREEMPT\\s+)?" +		/* ignore: PREEMPT (optional) */
                            "(.+)";						/* group 4: date */

            Pattern p = Pattern.compile(PROC_VERSION_REGEX);
            Matcher m = p.matcher(procVersionStr);

            if (!m.matches()) {
                LogEx.e("Regex did not match on /proc/version: " + procVersionStr);
                return "Unavailable";
            } else if (m.groupCount() < 4) {
                LogEx.e("Regex match on /proc/version only returned " + m.groupCount() + " groups");
                return "Unavailable";
            } else {
                // Places the release on line one, the user-at-host part and the build number
                // separated by a space on line two, and the rest on line three.
                return (new StringBuilder(m.group(1)).append("\n").append(m.group(2)).append(" ").append(m.group(3)).append("\n").append(m.group(4))).toString();
            }
        } catch (IOException e) {
            LogEx.e("IO Exception when getting kernel version", e);
            return "Unavailable";
        }
    }

    // Concatenates the release string and the codename; on stable builds the codename is "REL", so
    // the result looks like "13 REL".
    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE + " " + Build.VERSION.CODENAME;
    }

    // Reads the installed Google Play services package's versionName without extra flags; any
    // failure, including the package being absent, logs a warning and returns null.
    public static String getGooglePlayServicesVersion(Context context) {
        @SuppressLint("PackageManagerGetSignatures") PackageInfo pinfo;
        try {
            pinfo =
                    context.getPackageManager().getPackageInfo("com.google.android.gms", 0);

            return pinfo.versionName;
        } catch (Exception e) {
            LogEx.w("Google Play Services not found", e);

            return null;
        }
    }


    // The gates below follow the same rule: Greater is inclusive and Smaller is strict, so for
    // each level that has both, exactly one of the Greater/Smaller pair is true on any device.
    public static boolean isAndroidVersionGreater7_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isAndroidVersionGreater6_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isAndroidVersionGreater9_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isAndroidVersionGreater10_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public static boolean isAndroidVersionGreater11_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }

    public static boolean isAndroidVersionGreater12_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;
    }

    public static boolean isAndroidVersionGreater13_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    public static boolean isAndroidVersionSmaller10_0() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
    }

    public static boolean isAndroidVersionSmaller11_0() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R;
    }

    public static boolean isAndroidVersionSmaller12_0() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S;
    }

    public static boolean isAndroidVersionSmaller13_0() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU;
    }
}
