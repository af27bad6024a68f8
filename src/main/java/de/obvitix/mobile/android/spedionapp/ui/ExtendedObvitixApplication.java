/*
 * Application subclass that sets up process-wide services at start: crash reporting enriched with
 * vehicle ID, customer ID and build variant, dark mode, a one-time deletion of cached map files,
 * and app-start metrics around onCreate. On Android above 4.2, on devices whose vendor name
 * matches a fixed prefix, it compares the running user's serial number with a stored last user ID
 * and kills the process on mismatch. On those devices it also kills the process whenever the user
 * is moved to the background. A static instance gives other code the application context.
 */
package de.obvitix.mobile.android.spedionapp.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.UserHandle;
import android.os.UserManager;
import android.provider.Settings;

import de.obvitix.mobile.android.base.ObvitixApplication;
import de.obvitix.mobile.android.base.util.log.ICrashHandler;
import de.obvitix.mobile.android.base.util.log.MultiProcessLogFileManager;
import de.obvitix.mobile.android.spedionapp.model.data.Customer;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.ui.util.DarkModeHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceEnvironmentHelper;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

import io.sentry.android.core.performance.AppStartMetrics;

import java.io.File;
import java.util.Locale;

public class ExtendedObvitixApplication extends ObvitixApplication {
    static {
        // Runs once when the class loads, so the log manager is in multi-process mode before any
        // instance or onCreate exists.
        MultiProcessLogFileManager.INSTANCE.enableMultiProcessMode();
    }

    /**
     * Set in onCreate only after super.onCreate returns; getInstance and getAppContext return null
     * before that.
     */
    private static ExtendedObvitixApplication sInstance;

    // package-private so that BackgroundUserReceiver can kill the process
    static void killAppForUser() {
        killSelf();
    }

    private void addAppTheme() {
        String theme = CompanyBrandingHelper.getBuildVariant(this);
        CrashHandler.getInstance().setKeyValueAdditional("appTheme", theme);
    }

    /**
     * Checks if the App was started for the correct user; kills the process otherwise.
     */
    public static boolean checkCorrectUserOnTomTomDevices(Context context) {
        if (isTomTomDevice()) {
            long currentUser = getCurrentUserId(context);
            long lastUser = getLastUserId(context);
            LogEx.v("currentUser=" + currentUser + " lastUser=" + lastUser);

            // Kills only when exactly one of the two IDs is zero. Example: current 0 and last 10
            // kills; 10 and 10, 0 and 0, or 10 and 11 all pass and return true.
            if ((currentUser == 0 && lastUser != 0) || (currentUser != 0 && lastUser == 0)) {
                LogEx.w("App was started for the wrong user. Killing the process.");
                killSelf();
                return false;
            }
        }

        return true;
    }

    private void fixGoogleMapsBug() {
        try{
            // The marker preference is written only after all deletions, so an exception skips it
            // and the cleanup is retried at the next start.
            SharedPreferences sharedPreferences = getSharedPreferences("google_bug_154855417", Context.MODE_PRIVATE);
            if(!sharedPreferences.contains("fixed")){
                // delete cached Google Maps files once; the preference marks this as done
                File zoomTablesFile = new File(this.getFilesDir(), "ZoomTables.data");
                File cachedSettingsFile = new File(this.getFilesDir(), "SavedClientParameters.data.cs");
                File dataServerControlledParametersManager = new File(this.getFilesDir(), "DATA_ServerControlledParametersManager.data."+this.getBaseContext().getPackageName());
                File dataServerControlledParametersManagerV1 = new File(this.getFilesDir(), "DATA_ServerControlledParametersManager.data.v1."+this.getBaseContext().getPackageName());
                // Return values are ignored; a file that doesn't exist simply stays absent.
                zoomTablesFile.delete();
                cachedSettingsFile.delete();
                dataServerControlledParametersManager.delete();
                dataServerControlledParametersManagerV1.delete();

                sharedPreferences.edit().putBoolean("fixed", true).apply();
            }
        }catch(Exception exc){
            LogEx.e(exc);
        }
    }

    public synchronized static Context getAppContext() {
        return sInstance;
    }

    public static ContextWrapper getAppContextWrapper() {
        return new ContextWrapper(getAppContext());
    }

    @SuppressLint("NewApi")
    public static long getCurrentUserId(Context context) {
        UserHandle userHandle = android.os.Process.myUserHandle();
        UserManager userManager = (UserManager) context.getSystemService(Context.USER_SERVICE);
        if (userManager != null) {
            // Returns the user's serial number rather than the user ID; without a UserManager the
            // result is 0, which the user check then counts as zero.
            return userManager.getSerialNumberForUser(userHandle);
        }
        return 0;
    }

    public synchronized static ExtendedObvitixApplication getInstance() {
        return sInstance;
    }

    @SuppressLint("NewApi")
    private static long getLastUserId(Context context) {
        // Reads a global setting; a missing entry yields 0.
        return Settings.Global.getInt(context.getContentResolver(), "last_user_id", 0);
    }

    private void initializeCrashHandlingAdditionalInfo() {
        //adds the vehicle ID, the customer ID and the app theme
        addVehicleId();
        addCustomer();
        addAppTheme();
    }

    public static boolean isTomTomDevice() {
        String vendor = DeviceEnvironmentHelper.getVendorName();
        LogEx.v("vendor=" + vendor);
        // Case and surrounding whitespace are ignored, and a null vendor counts as no match.
        return vendor != null && vendor.toLowerCase().trim().startsWith("tomtom");
    }

    private static void killSelf() {
        // Posts the kill to a Handler on the calling thread's looper, so the current call, such as
        // onCreate, returns first; the calling thread needs a looper.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    private String wrapWithLeadingZeros(int number) {
        // Pads to at least five digits with a fixed locale: 42 becomes 00042, while 123456 stays
        // 123456.
        return String.format(Locale.GERMAN, "%05d", number);
    }

    public void addCustomer() {
        Customer customer = null;
        try {
            customer = Customer.loadFromPreference(this);
            if (customer != null) {
                // A missing customer is recorded with a placeholder value, while an exception
                // while loading leaves the key unset.
                CrashHandler.getInstance().setKeyValueAdditional("customerID", wrapWithLeadingZeros(customer.Id));
            } else {
                CrashHandler.getInstance().setKeyValueAdditional("customerID", "unbekannt");
            }
        } catch (Exception e) {
            LogEx.v("Can't read Customer or Vehicle ID");
        }
    }

    public void addVehicleId() {
        Vehicle vehicle = null;
        try {
            vehicle = Vehicle.loadFromPreference(this);
            if (vehicle != null) {
                CrashHandler.getInstance().setKeyValueAdditional("vehicleID", wrapWithLeadingZeros(vehicle.Id));
            } else {
                CrashHandler.getInstance().setKeyValueAdditional("vehicleID", "unbekannt");
            }
        } catch (Exception e) {
            LogEx.v("Can't read Vehicle ID");
        }
    }

    @Override
    protected ICrashHandler initCrashHandling() {
        // Initializes the shared handler first, then adds the vehicle, customer and theme keys to
        // it.
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.initializeCrashHandler(this);
        initializeCrashHandlingAdditionalInfo();
        return crashHandler;
    }

    @Override
    public void onCreate() {
        // Metrics start before super.onCreate, and each exit path, including the early return,
        // calls onApplicationPostCreate.
        AppStartMetrics.onApplicationCreate(this);
        super.onCreate();
        sInstance = this;
        DarkModeHelper.getAndSetDarkMode(this);


        // The user check and the background receiver apply only on matching devices above Android
        // 4.2.
        if (DeviceInfoHelper.isAndroidVersionGreater4_2() && ExtendedObvitixApplication.isTomTomDevice()) {
            if (!checkCorrectUserOnTomTomDevices(this)) {
                AppStartMetrics.onApplicationPostCreate(this);
                // The kill is only posted, so onCreate must still return; the map cache cleanup is
                // skipped on this path.
                return;
            }
            // intent listener for broadcast when the user is moved to the background
            IntentFilter filter = new IntentFilter(Intent.ACTION_USER_BACKGROUND);
            BackgroundUserReceiver backgroundReceiver = new BackgroundUserReceiver();
            // Registered on the application itself, so the receiver lives as long as the process.
            registerReceiver(backgroundReceiver, filter);
        }
        fixGoogleMapsBug();


        AppStartMetrics.onApplicationPostCreate(this);
    }

    private class BackgroundUserReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context pContext, Intent pIntent) {
            // A null intent or any other action is ignored, so only a user-background broadcast
            // kills the process.
            if (pIntent == null || !Intent.ACTION_USER_BACKGROUND.equals(pIntent.getAction())) {
                return;
            }
            LogEx.w("App recevied Intent.ACTION_USER_BACKGROUND -> kill App for this user");
            ExtendedObvitixApplication.killAppForUser();
        }
    }
}
