/*
 * Starts a remote-maintenance app by intent, and installs it first when the start fails.
 * startRemoteMaintenanceWithPrefConfigs reads the candidate package names and download URLs from
 * preferences as semicolon-separated lists and tries startExternalAppPerIntent once. On failure it
 * builds an AppUpdateCheck, either silent through Knox or plain, and hands it to the observer or
 * runs the install directly. It then polls on the given Handler until the app starts or the
 * retries run out. The outcome is reported through the observer's setters and written to the
 * remote-maintenance log file.
 */
package de.obvitix.mobile.android.spedionapp.util.externalApps;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Handler;

import de.obvitix.mobile.android.spedionapp.ui.IStartRemoteMaintenanceObserver;
import de.obvitix.mobile.android.spedionapp.ui.externalApps.ExternalAppsDefinition;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.maintenance.RemoteMaintenanceLogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateCheck;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.AppUpdateParameter;

import java.util.Arrays;
import java.util.List;

public class ExternalAppsStartHelper {

    /**
     * Retry counter for the polling Runnable; it is never reset, so a second polling run on the
     * same helper begins with the count the earlier one left.
     */
    private int attempts = 0;

    private void countAttempts() {

        attempts++;
    }

    private int getAttempts() {

        return attempts;
    }

    private void startExternalAppPerIntentWhenAppHasBeenInstalled(Context context, final List<String> packageNameList, final Handler handler, final IStartRemoteMaintenanceObserver startRemoteMaintenanceObserver) {

        // The first attempt runs 3000 ms after posting, giving the install time to proceed before
        // any start is tried.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                boolean started = startExternalAppPerIntent(context, packageNameList);
                // Each failed attempt is counted and reposted while the count is below 10.
                // Starting from 0, the attempt that fails with the count already at 10 stops the
                // loop, so there are 11 tries at 3000 ms intervals (about 33 seconds) before
                // failure is reported.
                if (!started && getAttempts() < 10) {

                    countAttempts();
                    handler.postDelayed(this, 3000);
                } else if (!started) {

                    if (startRemoteMaintenanceObserver != null) {

                        startRemoteMaintenanceObserver.setIsRemoteMaintenanceStarted(false);
                    }

                    RemoteMaintenanceLogFileWriter.writeLogFile("App could not start after the several attempts");
                } else {

                    if (startRemoteMaintenanceObserver != null) {

                        startRemoteMaintenanceObserver.setIsRemoteMaintenanceStarted(true);
                    }
                }
            }
        }, 3000);
    }

    /**
     * With an observer present, the observer receives the update check and decides when to
     * install; without one, the install starts immediately, using the same object as both receiver
     * and argument.
     */
    private void startOrInstallApp (IStartRemoteMaintenanceObserver startRemoteMaintenanceObserver, AppUpdateCheck appUpdateCheck, String[] downloadUrls) {

        if (startRemoteMaintenanceObserver != null) {

            startRemoteMaintenanceObserver.setRemoteMaintenanceUpdateCheck(appUpdateCheck);
        } else {

            appUpdateCheck.installAppOrUpdateWithConfigurations(appUpdateCheck, downloadUrls);
        }
    }

    /**
     * Returns true only when an intent could be built for one of the packages and startActivity
     * did not throw; both failure paths are logged and return false.
     */
    public boolean startExternalAppPerIntent(Context context, List<String> packageNameList) {
        boolean success = false;

        ExternalAppsDefinition externalAppsDefinition = new ExternalAppsDefinition();
        externalAppsDefinition.setIntentPackageNameList(packageNameList);

        Intent externalAppIntent = externalAppsDefinition.createIntentWithAdditionals(context);

        // Every exception from starting the activity is caught, so callers see only the boolean
        // result.
        try {
            if (externalAppIntent != null) {
                context.startActivity(externalAppIntent);

                success = true;
                RemoteMaintenanceLogFileWriter.writeLogFile("App is started");
            } else {

                RemoteMaintenanceLogFileWriter.writeLogFile("App did not start because it is not installed");
                LogEx.e("App not installed. ");
            }
        } catch (Exception e) {

            RemoteMaintenanceLogFileWriter.writeLogFile("App did not start because " + e.getMessage());
            LogEx.e("App start failed due to: ", e);
        }
        return success;
    }

    public void startRemoteMaintenanceWithPrefConfigs (ContextWrapper context, Handler handler, IStartRemoteMaintenanceObserver startRemoteMaintenanceObserver) {

        String separator = ";";
        String packageNameListText = PrefsHelper.loadPref(context, "REMOTE_MAINTENANCE_PACKAGE_NAMES");
        // Arrays.asList gives a fixed-size list, and split drops trailing empty entries, so "a;b;"
        // yields two package names.
        List<String> packageNameList = Arrays.asList(packageNameListText.split(separator));

        if (!startExternalAppPerIntent(context, packageNameList)) {

            AppUpdateCheck appUpdateCheck;

            // The MDM_KNOX_ACTIVE flag chooses between a parameterised AppUpdateCheck used for
            // silent installation and the default one.
            if (PrefsHelper.loadBooleanPref(context, "MDM_KNOX_ACTIVE")) {

                RemoteMaintenanceLogFileWriter.writeLogFile("App is installed via Knox in silent mode");
                AppUpdateParameter appUpdateParameter  = new AppUpdateParameter(false, true);
                appUpdateCheck = new AppUpdateCheck(context, appUpdateParameter);
            } else {

                RemoteMaintenanceLogFileWriter.writeLogFile("App is installed without Knox");
                appUpdateCheck = new AppUpdateCheck(context);
            }

            String[] downloadUrls = PrefsHelper.loadPref(context, "REMOTE_MAINTENANCE_DOWNLOAD_URLS").split(separator);

            startOrInstallApp(startRemoteMaintenanceObserver, appUpdateCheck, downloadUrls);

            // Polling starts immediately after the install is triggered or handed off, whether or
            // not the install has finished.
            startExternalAppPerIntentWhenAppHasBeenInstalled(context, packageNameList, handler, startRemoteMaintenanceObserver);

        } else {

            // A success on the first try skips installation and polling, so only this flag is set
            // and setIsRemoteMaintenanceStarted is not called.
            if (startRemoteMaintenanceObserver != null) {
                startRemoteMaintenanceObserver.setIsRemoteMaintenanceStartedWithFirstTry(true);
            }
        }
    }
}
