package de.obvitix.mobile.android.spedionapp.util.prefs;

import android.app.ActivityManager;
import android.content.Context;

import de.obvitix.mobile.android.base.util.file.FileHelper;

import de.obvitix.mobile.android.spedionapp.preferences.FixPrefs;
import de.obvitix.mobile.android.spedionapp.preferences.Prefs;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.sqlLite.PrefsSQLLiteDatabase;
import de.obvitix.mobile.android.spedionapp.util.serializer.GenericJavaObjectSerializer;
import de.obvitix.mobile.base.utils.encoding.HashBuilder;
import de.obvitix.mobile.base.utils.serializer.SimpleXMLSerializer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * All preferences of the app, kept as text in one SQLite store (PrefsSQLLiteDatabase) that every
 * process reads and writes. Two kinds share it: the settings sent by the server (defaults in
 * Prefs.defaults) and the app's own state (defaults in FixPrefs.defaults). A key that is not stored
 * reads as its default, or null when it has none. Objects are stored as Base64 of their Java
 * serialization, XML settings as their XML text.
 */
public class PrefsHelper {

    /**
     * FixPrefs kept by resetAllFixPrefs: the device's registration by an administrator.
     */
    private static final Set<String> ADMIN_KEYS = new HashSet<>(Arrays.asList(FixPrefs.ADMINISTRATOR_AS_OBJECT,
            FixPrefs.ADMINISTRATOR_REGISTERED, FixPrefs.ACCESS_TOKEN, FixPrefs.REFRESH_TOKEN,
            FixPrefs.KEY_STORE_KEY_PAIR_GENERATION_COUNT));

    private static PrefsSQLLiteDatabase database;

    private static synchronized PrefsSQLLiteDatabase getDatabase(Context context) {
        if (database == null) {
            Context appContext = context.getApplicationContext();
            database = new PrefsSQLLiteDatabase(appContext != null ? appContext : context);
        }
        return database;
    }

    private static String getDefault(String key) {
        String value = Prefs.defaults.get(key);
        return value != null ? value : FixPrefs.defaults.get(key);
    }

    // ---------------------------------------------------------------------
    // Text
    // ---------------------------------------------------------------------

    /**
     * The stored value, else the default, else null.
     */
    public static String loadPref(Context context, String key) {
        String value = getDatabase(context).read(key);
        return value != null ? value : getDefault(key);
    }

    /**
     * Like loadPref, with defaultValue where loadPref gives null.
     */
    public static String loadString(Context context, String key, String defaultValue) {
        String value = loadPref(context, key);
        return value != null ? value : defaultValue;
    }

    /**
     * A null value removes the stored value, so the key reads as its default again.
     */
    public static void savePref(Context context, String key, String value) {
        if (value == null) {
            resetPref(context, key);
        } else {
            getDatabase(context).write(key, value);
        }
    }

    public static void saveString(Context context, String key, String value) {
        savePref(context, key, value);
    }

    public static boolean isPrefEmpty(Context context, String key) {
        String value = loadPref(context, key);
        return value == null || value.trim().isEmpty();
    }

    /**
     * Removes the stored value, so the key reads as its default again.
     */
    public static void resetPref(Context context, String key) {
        getDatabase(context).delete(key);
    }

    // ---------------------------------------------------------------------
    // Typed values ("true"/"false", numbers as text)
    // ---------------------------------------------------------------------

    /**
     * True only for the text "true" (case ignored).
     */
    public static boolean loadBooleanPref(Context context, String key) {
        String value = loadPref(context, key);
        return value != null && Boolean.parseBoolean(value.trim());
    }

    /**
     * defaultValue when the key has no value or an empty one.
     */
    public static boolean loadBooleanPref(Context context, String key, boolean defaultValue) {
        String value = loadPref(context, key);
        if (value == null || value.trim().isEmpty()) {
            return defaultValue;
        }
        return Boolean.parseBoolean(value.trim());
    }

    /**
     * 0 when the value is missing or not a number.
     */
    public static int loadIntPref(Context context, String key) {
        return loadIntPref(context, key, 0);
    }

    public static int loadIntPref(Context context, String key, int defaultValue) {
        return (int) loadLongPref(context, key, defaultValue);
    }

    /**
     * defaultValue when the value is missing or not a number. A decimal value is rounded.
     */
    public static long loadLongPref(Context context, String key, long defaultValue) {
        String value = loadPref(context, key);
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            try {
                return Math.round(Double.parseDouble(value.trim().replace(',', '.')));
            } catch (Exception e2) {
                return defaultValue;
            }
        }
    }

    /**
     * defaultValue when the value is missing or not a number; "2,5" reads as 2.5.
     */
    public static double loadDoublePref(Context context, String key, double defaultValue) {
        String value = loadPref(context, key);
        try {
            return Double.parseDouble(value.trim().replace(',', '.'));
        } catch (Exception e) {
            return defaultValue;
        }
    }

    // ---------------------------------------------------------------------
    // Objects and XML
    // ---------------------------------------------------------------------

    /**
     * Stores the object's Java serialization as Base64 text; null stores "".
     */
    public static void saveObject(Context context, String key, Object object) {
        try {
            savePref(context, key, object == null ? "" : GenericJavaObjectSerializer.serializeToString(object));
        } catch (IOException e) {
            LogEx.e("Failed to save pref object " + key, e);
        }
    }

    /**
     * defaultValue when nothing (or "") is stored or the stored object can't be read.
     */
    public static <T> T loadObject(Context context, String key, T defaultValue) {
        String value = loadPref(context, key);
        if (value == null || value.isEmpty()) {
            return defaultValue;
        }
        try {
            T object = GenericJavaObjectSerializer.deserializeFromString(value);
            return object != null ? object : defaultValue;
        } catch (Exception e) {
            LogEx.e("Failed to load pref object " + key, e);
            return defaultValue;
        }
    }

    /**
     * The XML setting read as type, or null when it is empty or can't be read.
     */
    public static <T> T loadXmlPref(Context context, String key, Class<T> type) {
        String value = loadPref(context, key);
        if (value == null || value.trim().isEmpty()) {
            return null;
        }
        try {
            return SimpleXMLSerializer.deserializeFromString(type, value);
        } catch (Exception e) {
            LogEx.e("Failed to read xml pref " + key, e);
            return null;
        }
    }

    /**
     * For objects too large for the store: the Java serialization goes to the file fileName in the
     * app's private files folder.
     */
    public static void saveObjectAsFileInInternalStorage(String fileName, Object object) throws IOException {
        GenericJavaObjectSerializer.serializeToFile(object, FileHelper.getFileOnInternalStorage(fileName));
    }

    /**
     * defaultValue when the file does not exist or can't be read.
     */
    public static <T> T loadObjectFromFileInInternalStorage(Context context, String fileName, T defaultValue) {
        File file = new File(context.getFilesDir(), fileName);
        if (!file.exists()) {
            return defaultValue;
        }
        try {
            T object = GenericJavaObjectSerializer.deserializeFromFile(file);
            return object != null ? object : defaultValue;
        } catch (Exception e) {
            LogEx.e("Failed to load " + fileName, e);
            return defaultValue;
        }
    }

    // ---------------------------------------------------------------------
    // All preferences
    // ---------------------------------------------------------------------

    /**
     * Every key with a default or a stored value, with its current value.
     */
    public static Map<String, String> loadAllAsString(Context context) {
        Map<String, String> result = new HashMap<>(FixPrefs.defaults);
        result.putAll(Prefs.defaults);
        result.putAll(getDatabase(context).readAll());
        return result;
    }

    public static Map<String, String> getSortedActualPrefs(Context context) {
        return new TreeMap<>(loadAllAsString(context));
    }

    /**
     * MD5 of the current server settings (every key that is not one of the FixPrefs), written as
     * "key=value\n" in key order.
     */
    public static String getPrefsHash(Context context) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : getSortedActualPrefs(context).entrySet()) {
            if (!FixPrefs.defaults.containsKey(entry.getKey())) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
            }
        }
        return HashBuilder.getHashMD5(sb.toString());
    }

    /**
     * Removes every stored server setting (every stored key that is not one of the FixPrefs), so
     * they read as Prefs.defaults again.
     */
    public static void resetAllPrefs(Context context) {
        PrefsSQLLiteDatabase db = getDatabase(context);
        for (String key : db.readAllIds()) {
            if (!FixPrefs.defaults.containsKey(key)) {
                db.delete(key);
            }
        }
    }

    /**
     * Resets the app's state (FixPrefs) except the administrator registration and, if
     * keepCustomer, the customer.
     */
    public static void resetAllFixPrefs(Context context, boolean keepCustomer) {
        Set<String> keep = new HashSet<>(ADMIN_KEYS);
        if (keepCustomer) {
            keep.add(FixPrefs.CUSTOMER_AS_OBJECT);
        }
        resetFixPrefsExcept(context, keep);
    }

    public static void resetAllFixPrefsIncludingAdminKeys(Context context) {
        resetFixPrefsExcept(context, new HashSet<>());
    }

    /**
     * The reset of a device whose vehicle only an administrator may change: everything except
     * the administrator registration, the customer and the vehicle.
     */
    public static void resetPrefsAdminModus(Context context) {
        resetAllPrefs(context);
        Set<String> keep = new HashSet<>(ADMIN_KEYS);
        keep.add(FixPrefs.CUSTOMER_AS_OBJECT);
        keep.add(FixPrefs.VEHICLE_AS_OBJECT);
        keep.add(FixPrefs.LAST_VEHICLE_AS_OBJECT);
        resetFixPrefsExcept(context, keep);
    }

    private static void resetFixPrefsExcept(Context context, Set<String> keep) {
        PrefsSQLLiteDatabase db = getDatabase(context);
        for (String key : FixPrefs.defaults.keySet()) {
            if (!keep.contains(key)) {
                db.delete(key);
            }
        }
    }

    /**
     * Deletes every preference and then all data of the app (files, databases); Android ends the
     * app's processes afterwards.
     */
    public static void resetApplicationAndDeleteAllPrefs(Context context) {
        LogEx.w("Reset application: all preferences and data are deleted");
        getDatabase(context).deleteAll();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager != null) {
            activityManager.clearApplicationUserData();
        }
    }
}
