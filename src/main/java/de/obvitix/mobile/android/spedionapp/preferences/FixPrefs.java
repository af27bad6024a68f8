/*
 * Defines the string keys under which app settings and cached state are stored, plus a static map
 * from most of those keys to their default string values. Lookups go by each constant's string
 * value, not its name. For several keys the two differ, so changing a string would leave values
 * stored under the old key unread. Every default is a string: flags are "true" or "false",
 * counters and versions are digit strings, and most objects, lists and timestamps default to an
 * empty string.
 */
package de.obvitix.mobile.android.spedionapp.preferences;

import de.obvitix.mobile.android.spedionapp.ui.util.DarkModePreference;

import java.util.HashMap;

public class FixPrefs {

    // Users
    public static final String DRIVER_AS_OBJECT = "DRIVER";
    /**
     * Stored under "CODRIVER", so the stored key differs from the constant name. The same is true
     * of DRIVER_AS_OBJECT, VEHICLE_AS_OBJECT and SIGNED_IN.
     */
    public static final String CO_DRIVER_AS_OBJECT = "CODRIVER";
    public static final String ADMINISTRATOR_AS_OBJECT = "ADMINISTRATOR";
    /**
     * The four user keys default to an empty string in defaults rather than being absent, so a
     * default lookup for them gives "" and not null.
     */
    public static final String CUSTOMER_AS_OBJECT = "CUSTOMER";

    // Vehicles
    public static final String LAST_VEHICLE_AS_OBJECT = "LAST_VEHICLE_AS_OBJECT";
    /**
     * VEHICLE_AS_OBJECT and LAST_VEHICLE_AS_OBJECT are separate keys with separate empty defaults,
     * so clearing one leaves the other as it was.
     */
    public static final String VEHICLE_AS_OBJECT = "VEHICLE";

    // Several data
    public static final String APP_LAUNCHER_VERSION = "APP_LAUNCHER_VERSION";
    public static final String APP_VERSION = "APP_VERSION";

    public static final String UPDATE_VERSION_TAG = "UPDATE_VERSION_TAG";
    /**
     * Defaults to "false" while LOGIN_POSSIBLE defaults to "true", so with defaults alone the
     * state is signed out with login possible.
     */
    public static final String SIGNED_IN = "SIGNEDIN";
    public static final String ADMINISTRATOR_REGISTERED = "ADMINISTRATOR_REGISTERED";
    /**
     * Defaults to the four-digit string "0000" rather than an empty string, so its default is
     * still a digit string.
     */
    public static final String BARCODE_SCAN_ID = "BARCODE_SCAN_ID";
    /**
     * A counter kept as a decimal string that defaults to "0".
     */
    public static final String KEY_STORE_KEY_PAIR_GENERATION_COUNT = "KEY_STORE_KEY_PAIR_GENERATION_COUNT";

    public static final String DEVICE_IDENTIFICATION = "DEVICE_IDENTIFICATION";

    public static final String CLEAR_DOCUMENTS_LOGIN_TASK_LATEST_START_TIME = "CLEAR_DOCUMENTS_LOGIN_TASK_LATEST_START_TIME";
    public static final String DMS_DISABLED_DUE_TO_TIMED_OUT_CLEAR_LOGIN_TASK = "DMS_DISABLED_DUE_TO_TIMED_OUT_CLEAR_LOGIN_TASK";
    public static final String LOGIN_POSSIBLE = "LOGIN_POSSIBLE";
    public static final String KNOX_ACTIVATED = "KNOX_ACTIVATED";
    /**
     * Both the constant name and the stored key string differ here, and unlike most keys this one
     * has no entry in defaults.
     */
    public static final String KNOX_KLM_ACTIVATED = "KNOX_CUSTOMIZATION_ACTIVATED";
    public static final String KNOX_USAGE_MESSAGE_LAST_TIMESTAMP = "KNOX_USAGE_MESSAGE_LAST_TIMESTAMP";
    public static final String HAS_IMEI = "HAS_IMEI";
    /**
     * Defaults to a fixed placeholder timestamp in day.month.year hour:minute:second form, the
     * same value given to SECUREMODE_UPDATECHECK_LAST_OK.
     */
    public static final String WEBSERVICE_LAST_SUCCESSFUL_CONNECT_TIMESTAMP = "WEBSERVICE_LAST_SUCCESSFUL_CONNECT_TIMESTAMP";
    /**
     * Its default is the string form of DarkModePreference.FOLLOW_OS, so a stored value has to be
     * converted back the same way it was written.
     */
    public static final String DARKMODE_PREFERENCE = "DARKMODE_PREFERENCE";

    // Notifications
    public static final String CURRENT_RINGTONE = "CURRENT_RINGTONE";

    // DTCO Support Values
    public static final String DTCO_DOWNLOAD_TASK_LIST = "DTCO_DOWNLOAD_TASK_LIST";
    public static final String DTCO_LAST_DOWNLOADED_DRIVER_FILE = "DTCO_LAST_DOWNLOADED_DRIVER_FILE";
    public static final String DTCO_LAST_DOWNLOADED_CO_DRIVER_FILE = "DTCO_LAST_DOWNLOADED_CO_DRIVER_FILE";

    /**
     * Stored under "DTCO_LAST_ACTIVITY_LIST". The co-driver list uses its own key, so the driver
     * and co-driver activity lists are stored apart.
     */
    public static final String DTCO_ACTIVITY_LIST = "DTCO_LAST_ACTIVITY_LIST";
    public static final String CODRIVER_DTCO_ACTIVITY_LIST = "CODRIVER_DTCO_LAST_ACTIVITY_LIST";
    public static final String DTCO_DEVICE_INFOS = "DTCO_DEVICE_INFOS";


    public static final String NAVI_LICENSES_INFO = "NAVI_LICENSES_INFO";

    public static final String FAVORITE_TELEPHONE_LIST = "FAVORITE_TELEPHONE_LIST";
    public static final String FAVORITE_WEBSITE_LIST = "FAVORITE_WEBSITE_LIST";


    /**
     * This key has no entry in defaults, so a default lookup for it returns null.
     */
    public static final String SCANDIT_LICENSES_INFO = "SCANDIT_LICENSES_INFO";

    public static final String SECUREMODE_UPDATECHECK_LAST_OK = "SECUREMODE_UPDATECHECK_LAST_OK";
    public static final String NAVI_VERSION_INFO = "NAVI_VERSION_INFO";
    public static final String NAVI_VERSION_INFO_PARSED = "NAVI_VERSION_INFO_PARSED";
    /**
     * Like SCANDIT_LICENSES_INFO, this key has no entry in defaults.
     */
    public static final String NAVI_USAGE_LAST_UPDATE_TIMESTAMP = "NAVI_USAGE_LAST_UPDATE_TIMESTAMP";

    public static final String LATEST_TRANSMITTED_DEVICE_INFO = "LATEST_TRANSMITTED_DEVICE_INFO";

    public static final String ONLINE_TRANSLATION_SUPPORTED_LANGUAGES = "ONLINE_TRANSLATION_SUPPORTED_LANGUAGES";

    public static final String ACTION_CHOOSER_CURRENTLY_IN_USE = "ACTION_CHOOSER_CURRENTLY_IN_USE";

    public static final String WEBVIEW_CACHE_RESET_REQUIRED = "WEBVIEW_CACHE_RESET_REQUIRED";


    /**
     * Unlike most flags here, its default is "true", as is the default of
     * STARTUP_ACTIONS_FINISHED.
     */
    public static final String IS_LOADING_OF_OPEN_TEXT_AND_TOUR_MSG_AFTER_LOGIN_DONE = "IS_LOADING_OF_OPEN_TEXT_AND_TOUR_MSG_AFTER_LOGIN_DONE";



    public static final String FAVORITE_EXTERNAL_APPS_LIST = "FAVORITE_EXTERNAL_APPS_LIST";



    public static final String ALL_VEHICLES_OF_CUSTOMER_LOADED_IF_REQUIRED = "ALL_VEHICLES_OF_CUSTOMER_LOADED_IF_REQUIRED";

    // No longer in use
    @Deprecated
    public static final String FAV_WIDGET_DO_NOT_USE = "FAV_WIDGET";
    @Deprecated
    public static final String FAV_WIDGET_DO_NOT_USE2 = "FAV_WIDGET_V2";
    /**
     * FAV_WIDGET_LIST is the only widget key not marked deprecated. All three widget keys still
     * get an empty default, so reads under "FAV_WIDGET" and "FAV_WIDGET_V2" keep resolving.
     */
    public static final String FAV_WIDGET_LIST = "FAV_WIDGET_LIST";


    // -- Truckbox --
    public static final String TRUCKBOX_FILE_DOWNLOAD_CONTEXT = "TRUCKBOX_FILE_DOWNLOAD_CONTEXT";

    public static final String CANGINE_COMMAND_QUEUE = "CANGINE_COMMAND_QUEUE";

    public static final String FMS_ADAPTER_VERSION_INFO = "FMS_ADAPTER_VERSION_INFO";

    public static final String SCOPED_STORAGE_MIGRATION_FINISHED = "SCOPED_STORAGE_MIGRATION_FINISHED";

    /**
     * Both token keys default to an empty string, not null.
     */
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String REFRESH_TOKEN = "REFRESH_TOKEN";

    public static final String LOG_OFF_VIA_SUPPORT_COMMAND_PENDING = "LOG_OFF_VIA_SUPPORT_COMMAND_PENDING";

    public static final String WAS_LAST_LOGIN_WITH_SINGLE_TOUR_LOGIN = "WAS_LAST_LOGIN_WITH_SINGLE_TOUR_LOGIN";

    public static final String STARTUP_ACTIONS_FINISHED = "STARTUP_ACTIONS_FINISHED";


    // ----- Multi user ----
    public static final String LAST_MANUAL_LOGOFF_TIME = "LAST_MANUAL_LOGOFF_TIME";

    public static final String ALARMLIST_DEFINITION = "ALARMLIST_DEFINITION";
    public static final String MESSAGE_DRAFT = "MESSAGE_DRAFT";
    public static final String MULTI_USER_ALARMLIST_DEFINITION = "MULTI_USER_ALARMLIST_DEFINITION";

    public static final String UNKOWN_PREFERENCES = "UNKOWN_PREFERENCES";


    public static final String LOCAL_TASK_STORAGE = "LOCAL_TASK_STORAGE";

    public static final String ATTACHMENT_META_DATA_STORAGE = "ATTACHMENT_META_DATA_STORAGE";
    /**
     * Marked deprecated but still given a "false" default in defaults.
     */
    @Deprecated
    public static final String ATTACHMENT_CLEANUP_TEMPORARILY_DISABLED = "ATTACHMENT_CLEANUP_TEMPORARILY_DISABLED";

    public static final String UPDATE_RUNNING_DOWNLOADS = "UPDATE_RUNNING_DOWNLOADS";

    public static final String ADDRESS_SEARCH_HISTORY = "ADDRESS_SEARCH_HISTORY";

    /**
     * Has no entry in defaults, unlike VEHICLE_MANAGEMENT_TRAILERS_AND_LOADCARIERS, which defaults
     * to an empty string.
     */
    public static final String VEHICLE_MANAGEMENT_DATA = "VEHICLE_MANAGEMENT_DATA";

    public static final String VEHICLE_MANAGEMENT_TRAILERS_AND_LOADCARIERS = "VEHICLE_MANAGEMENT_TRAILERS_AND_LOADCARIERS";


    /**
     * Public, static and non-final, so any code can replace or change entries, and every later
     * reader in the process sees the change. Keys absent here, such as CURRENT_RINGTONE or
     * KNOX_KLM_ACTIVATED, have no default, and get() returns null for them.
     */
    public static HashMap<String,String> defaults;

    static {
        // Filled through an anonymous HashMap subclass whose instance initializer runs all the
        // puts once, when FixPrefs is initialized.
        defaults = new HashMap<String, String>() {
            // HashMap is Serializable, so the anonymous subclass declares its own
            // serialVersionUID.
            private static final long serialVersionUID = 8105691586452881248L;
            {
                this.put(SIGNED_IN, "false");
                this.put(LOGIN_POSSIBLE, "true");
                this.put(ADMINISTRATOR_REGISTERED, "false");
                this.put(DRIVER_AS_OBJECT, "");
                this.put(LAST_VEHICLE_AS_OBJECT, "");
                this.put(VEHICLE_AS_OBJECT, "");
                this.put(CO_DRIVER_AS_OBJECT, "");
                this.put(ADMINISTRATOR_AS_OBJECT, "");
                this.put(CUSTOMER_AS_OBJECT, "");
                this.put(BARCODE_SCAN_ID, "0000");
                this.put(WEBSERVICE_LAST_SUCCESSFUL_CONNECT_TIMESTAMP, "01.01.2000 00:00:00");
                this.put(DARKMODE_PREFERENCE, String.valueOf(DarkModePreference.FOLLOW_OS));

                // Both version keys default to "0.0", so the default is a version-shaped string
                // and not an empty one.
                this.put(APP_VERSION, "0.0");
                this.put(APP_LAUNCHER_VERSION, "0.0");

                this.put(DTCO_DOWNLOAD_TASK_LIST, "");
                this.put(DTCO_LAST_DOWNLOADED_DRIVER_FILE, "");
                this.put(DTCO_LAST_DOWNLOADED_CO_DRIVER_FILE, "");

                // Defaults to "true", the opposite of most boolean flags in this map.
                this.put(HAS_IMEI, "true");
                this.put(UPDATE_VERSION_TAG, "");
                this.put(FAVORITE_TELEPHONE_LIST, "");
                this.put(SECUREMODE_UPDATECHECK_LAST_OK, "01.01.2000 00:00:00");
                this.put(DTCO_ACTIVITY_LIST, "");
                this.put(CODRIVER_DTCO_ACTIVITY_LIST, "");
                this.put(NAVI_VERSION_INFO, "");
                this.put(FAVORITE_WEBSITE_LIST, "");
                this.put(FAVORITE_EXTERNAL_APPS_LIST, "");
                this.put(ADDRESS_SEARCH_HISTORY, "");
                this.put(DEVICE_IDENTIFICATION, "");
                this.put(UPDATE_RUNNING_DOWNLOADS, "");
                this.put(ALARMLIST_DEFINITION, "");
                this.put(MULTI_USER_ALARMLIST_DEFINITION, "");
                this.put(NAVI_VERSION_INFO_PARSED, "");
                this.put(MESSAGE_DRAFT, "");
                this.put(LOCAL_TASK_STORAGE, "");
                this.put(UNKOWN_PREFERENCES, "");
                // A deprecated key that still gets a default here.
                this.put(ATTACHMENT_CLEANUP_TEMPORARILY_DISABLED, "false");
                this.put(CANGINE_COMMAND_QUEUE, "");
                this.put(FMS_ADAPTER_VERSION_INFO, "");
                this.put(ATTACHMENT_META_DATA_STORAGE, "");
                this.put(VEHICLE_MANAGEMENT_TRAILERS_AND_LOADCARIERS, "");
                this.put(LATEST_TRANSMITTED_DEVICE_INFO, "");
                this.put(DTCO_DEVICE_INFOS, "");
                this.put(IS_LOADING_OF_OPEN_TEXT_AND_TOUR_MSG_AFTER_LOGIN_DONE, "true");
                this.put(ALL_VEHICLES_OF_CUSTOMER_LOADED_IF_REQUIRED, "");
                this.put(NAVI_LICENSES_INFO, "");
                this.put(FAV_WIDGET_DO_NOT_USE, "");
                this.put(FAV_WIDGET_DO_NOT_USE2, "");
                this.put(KNOX_ACTIVATED, "false");
                this.put(KNOX_USAGE_MESSAGE_LAST_TIMESTAMP, "");
                this.put(ACTION_CHOOSER_CURRENTLY_IN_USE, "false");
                this.put(WAS_LAST_LOGIN_WITH_SINGLE_TOUR_LOGIN, "false");
                // Defaults to "true", so with no stored value this flag reads as set.
                this.put(STARTUP_ACTIONS_FINISHED, "true");
                this.put(LOG_OFF_VIA_SUPPORT_COMMAND_PENDING, "false");
                this.put(ONLINE_TRANSLATION_SUPPORTED_LANGUAGES, "");
                this.put(SCOPED_STORAGE_MIGRATION_FINISHED, "false");
                this.put(WEBVIEW_CACHE_RESET_REQUIRED, "false");
                this.put(ACCESS_TOKEN, "");
                this.put(REFRESH_TOKEN, "");
                this.put(FAV_WIDGET_LIST, "");
                this.put(TRUCKBOX_FILE_DOWNLOAD_CONTEXT, "");
                this.put(KEY_STORE_KEY_PAIR_GENERATION_COUNT, "0");
                this.put(LAST_MANUAL_LOGOFF_TIME, "");
                this.put(CLEAR_DOCUMENTS_LOGIN_TASK_LATEST_START_TIME, "");
                this.put(DMS_DISABLED_DUE_TO_TIMED_OUT_CLEAR_LOGIN_TASK, "false");
            }
        };
    }



}
