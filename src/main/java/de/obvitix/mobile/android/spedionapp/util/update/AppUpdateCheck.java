/*
 * Finds, downloads and installs app updates. Update URLs come from the "UPDATE_URL" preference, or
 * from an override, and are split on semicolons. For each URL, start() runs a fixed chain of tasks
 * (availability check, download, forced/silent override) against a fresh UpdateTaskInfo, and
 * returns the description from the first URL whose whole chain succeeds.
 * installAppOrUpdateWithConfigurations then installs that update silently through
 * InstallUpdateTask or shows it through ShowNotificationUpdateTask. A static list of running
 * instances lets each start() stop the other checks first. stop() sets a volatile cancelled flag
 * and cancels every task, and download progress reaches registered listeners through
 * notifyProgressListeners.
 */
package de.obvitix.mobile.android.spedionapp.util.update;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.data.TestableUpdateDescription;
import de.obvitix.mobile.android.spedionapp.model.data.UpdateDescription;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.maintenance.RemoteMaintenanceLogFileWriter;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.AppUpdateParameter;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.CheckUpdateAvailableUpdateTask;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.DownloadUpdateTask;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.FileReadUpdateTask;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.ForcedAndSilentModeOverrideTask;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.InstallUpdateTask;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.ShowNotificationUpdateTask;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.AbstractUpdateTask;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.IUpdateTask;
import de.obvitix.mobile.android.spedionapp.util.update.tasks.defintion.UpdateTaskInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Die Klasse dient dazu, Updates der App durchzuführen.
 * Es wird gecheckt, ob ein Update vorliegt, dann wird der Anwender gefragt,
 * ob er die neue Version installieren möchte und dann wird die neue Version installiert.
 * <p/>
 * Ausgeführt werden die Aktionen über {@link IUpdateTask}s und werden in einer {@link UpdateTaskInfo}
 * hinterlegt.
 * Darüber wird auch die Steuerung an die Kindklassen abgegeben.
 *
 */
public class AppUpdateCheck implements IAppUpdateProgressNotifier {

    // ----------------------------------------------
    // Static vars
    // ----------------------------------------------
    private static final List<AppUpdateCheck> currentlyRunningUpdates = new CopyOnWriteArrayList<>();

    // ----------------------------------------------
    // Vars
    // ----------------------------------------------
    private final List<IAppUpdateProgressListener> progressListeners = new CopyOnWriteArrayList<>();
    /**
     * Filled once by the constructor; start() runs the tasks in exactly this order, so each task
     * can rely on what the earlier ones wrote into the shared UpdateTaskInfo.
     */
    private final List<IUpdateTask> tasks = new ArrayList<>();
    /**
     * Stays null when the single-argument constructor is used; start() passes it into every
     * UpdateTaskInfo it creates.
     */
    private AppUpdateParameter appUpdateParameter;
    /**
     * When non-null, this semicolon-separated list replaces the "UPDATE_URL" preference in
     * getUpdateURLs.
     */
    private String overridenUpdateUrl;
    private ContextWrapper context;
    /**
     * Volatile because another instance's start() can call stop() on this one, possibly from
     * another thread, and the URL loop in start() must see that write.
     */
    private volatile boolean cancelled;


    /**
     * The download task receives this instance as its progress notifier, which is how download
     * progress reaches the registered listeners.
     */
    public AppUpdateCheck(ContextWrapper context) {
        this.context = context;
        tasks.add(new CheckUpdateAvailableUpdateTask());
        tasks.add(new DownloadUpdateTask(this));
        tasks.add(new ForcedAndSilentModeOverrideTask());
    }

    public AppUpdateCheck(ContextWrapper context, AppUpdateParameter appUpdateTaskParameter) {
        this(context);
        appUpdateParameter = appUpdateTaskParameter;
    }

    /**
     * Vergleicht die KeyValuePairs und ersetzt diese ggf
     *
     * @param context muss angegeben werden
     * @return true wenn keine Änderung vorhanden ist
     */
    public static boolean compareAppVersionInManifestWithVersionInPrefs(ContextWrapper context) {
        // Both the app version and the launcher version must match their stored values for a true
        // result; a change in either one rewrites both preferences.
        String newVersionName = DeviceInfoHelper.getAppVersion(context);
        String oldVersionName = PrefsHelper.loadPref(context, "APP_VERSION");
        String newLauncherVersionName = DeviceInfoHelper.getAppLauncherVersion(context);
        String oldLauncherVersionName = PrefsHelper.loadPref(context, "APP_LAUNCHER_VERSION");
        // Example: if the stored APP_VERSION is "1.0" and the manifest now says "1.1", both values
        // are saved and false is returned, so an immediate second call returns true.
        if (newVersionName.equals(oldVersionName) && newLauncherVersionName.equals(oldLauncherVersionName)) {
            return true;
        } else {
            PrefsHelper.savePref(context, "APP_VERSION", newVersionName);
            PrefsHelper.savePref(context, "APP_LAUNCHER_VERSION", newLauncherVersionName);
            return false;
        }
    }

    private String[] getUpdateURLs() {
        if (overridenUpdateUrl == null) {
            return PrefsHelper.loadPref(context, "UPDATE_URL").split(";");
        } else {
            return overridenUpdateUrl.split(";");
        }
    }

    private boolean isShowUpdateBlockedPermanently() {
        return PrefsHelper.loadBooleanPref(context, "UPDATE_APP_BLOCK_DRIVER_NOTIFICATION");
    }

    private boolean isShowUpdateBlockedTemporary() {
        return PrefsHelper.loadBooleanPref(context, "ACTION_CHOOSER_CURRENTLY_IN_USE");
    }

    /**
     * Runs before this instance adds itself to the list, so it stops only the other running checks
     * and never itself.
     */
    private void stopCurrentlyRunningUpdates() {
        for (AppUpdateCheck currentlyRunningUpdate : currentlyRunningUpdates) {
            currentlyRunningUpdate.stop();
        }

    }

    /**
     * Holt die möglichen Updates
     *
     * @param name um Transparenz im Log zu haben
     */
    public List<UpdateDescription> getAllPendingUpdates(String name) {
        // The check task is created with logging off, and each URL is checked on its own. An
        // AppUpdateException for one URL is logged and skipped, so the other URLs are still
        // checked.
        AbstractUpdateTask.writeLog("AppUpdateCheck - Get all pending updates for " + name);

        List<UpdateDescription> list = new ArrayList<UpdateDescription>();
        CheckUpdateAvailableUpdateTask checkUpdateTask = new CheckUpdateAvailableUpdateTask(false);
        for (String url : getUpdateURLs()) {
            try {
                UpdateTaskInfo taskInfo = new UpdateTaskInfo(context, url);
                // Only descriptions for which the check reports true (a newer emergency update, or
                // one relevant for the device) are collected; nothing is downloaded here.
                if (checkUpdateTask.doTask(taskInfo)) {
                    list.add(taskInfo.updateDescription);
                }
            } catch (AppUpdateException e) {
                LogEx.e(e);
            }
        }
        return list;
    }

    /**
     * Liefert das Update-File zum übergebenen Update-Descriptor
     */
    public File getUpdateFile(UpdateDescription update) {
        FileReadUpdateTask readFileUpdateTask = new FileReadUpdateTask();
        return readFileUpdateTask.getUpdateFile(update, context);
    }

    /**
     * Installiert das Update oder das angegebene App
     */
    public void installAppOrUpdateWithConfigurations(AppUpdateCheck updateTask, String... urls) {
        try {

            UpdateDescription update = null;

            // A null or empty URL array falls back to the configured URLs. All calls go to the
            // updateTask argument rather than to this instance.
            if (urls != null && urls.length != 0) {
                update = updateTask.start(urls);
            } else {
                update = updateTask.start();
            }

            if (update != null) {

                // Silent install happens only when the description enables it and an MDM install
                // is possible; otherwise the user is shown the update.
                boolean installSilent = updateTask.isSilentInstallRequiredAndPossible(update);

                if (installSilent) {
                    updateTask.installUpdate(update);
                    LogEx.v("SilentInstall done");
                } else {
                    updateTask.showUpdateActivity(update, false);
                }
            }

        } catch (AppUpdateException e) {
            // Failures are written to the remote maintenance log and to the log, and are not
            // passed on to the caller.
            RemoteMaintenanceLogFileWriter.writeLogFile("App could not be installed because of " + e.getMessage());
            LogEx.e("Exception:" + e.getMessage(), e);
        }

    }

    /**
     * Installiert das Update über den {@link InstallUpdateTask}
     */
    public void installUpdate(UpdateDescription update) throws AppUpdateException {
        try {
            // The downgrade flag is computed again here because a new UpdateTaskInfo is created,
            // and the install task reads it from there.
            TestableUpdateDescription.UpdateRelevanceResult relevantForDevice = update.getUpdateRelevantForDevice(context);
            UpdateTaskInfo taskInfo = new UpdateTaskInfo(context, update);
            LogEx.v("UpdateCheck: downgrade: " + relevantForDevice.isAppDowngrade);
            taskInfo.isDowngrade = relevantForDevice.isAppDowngrade;
            new InstallUpdateTask().doTask(taskInfo);
        } catch (AppUpdateException e) {
            LogEx.e(e);
            throw e;
        }
    }

    /**
     * Both conditions must hold: the description must enable silent updates, and InstallUpdateTask
     * must report that an MDM install is possible.
     */
    public boolean isSilentInstallRequiredAndPossible(UpdateDescription updateDescription) {

        if (updateDescription.isSilentUpdateEnabled()) {
            return InstallUpdateTask.isInstallViaMdmPossible(updateDescription, context);
        } else {
            return false;
        }
    }

    /**
     * Benachrichtigt die ProgressListener
     */
    @Override
    public void notifyProgressListeners(AppUpdateProgress progress) {
        // The copy-on-write list lets listeners be added while a notification is being delivered,
        // without a ConcurrentModificationException.
        for (IAppUpdateProgressListener listener : progressListeners) {
            listener.onAppUpdateProgressChange(progress);
        }
    }

    /**
     * Registriert einen Progress Listener
     */
    public void registerAppUpdateProgressListener(IAppUpdateProgressListener listener) {
        // Registering the same listener twice has no effect, so it is notified only once per
        // progress change.
        if (!this.progressListeners.contains(listener)) {
            this.progressListeners.add(listener);
        }
    }

    /**
     * Setzte die UpdateTasks zurück.
     * <p/>
     * Der Zustand wird zurückgesetzt, sodass ein neues Update durchgeführt werden kann.
     */
    public void reset() {
        for (IUpdateTask task : tasks) {
            // Each task is reset with the current context, so call setContext first if the context
            // has changed.
            task.reset(context);
        }
    }

    /**
     * Legt einen neuen Context für die UpdateTasks fest.
     */
    public void setContext(ContextWrapper context) {
        this.context = context;
    }

    /**
     * Wenn True, muss der {@link InstallUpdateTask} gecancelt werden.
     */
    public void setInstallUpdateTaskCancelled(boolean cancelled) {
        // Read only by showUpdateActivity, which passes the cancellation on to the notification
        // task before running it.
        this.cancelled = cancelled;
    }

    /**
     * Überschreibt die URL in der Preferences direkt für den Update-Vorgang
     */
    public void setOverridenUpdateURl(String url) {
        overridenUpdateUrl = url;
    }

    /**
     * Zeigt die Benachrichtigung für eine gefundene Update-Datei an
     */
    public void showUpdateActivity(UpdateDescription pendingUpdate, boolean hibernationUpdate) {

        boolean showDriverBlockedTemporary = isShowUpdateBlockedTemporary();
        // A hibernation update is shown even when the permanent or the temporary block preference
        // is set.
        if (hibernationUpdate || (!isShowUpdateBlockedPermanently() && !showDriverBlockedTemporary)) {
            UpdateTaskInfo taskInfo = new UpdateTaskInfo(context, pendingUpdate);
            TestableUpdateDescription.UpdateRelevanceResult relevantForDevice = pendingUpdate.getUpdateRelevantForDevice(context);
            taskInfo.isDowngrade = relevantForDevice.isAppDowngrade;
            ShowNotificationUpdateTask notificationUpdateTask = new ShowNotificationUpdateTask();

            // The cancel is applied before doTask, so the notification task starts out already
            // cancelled.
            if (cancelled) {
                notificationUpdateTask.cancel();
            }

            notificationUpdateTask.doTask(taskInfo);
        } else {
            AbstractUpdateTask.writeErrorLog("Pref blocks that Update is shown to user. temporary: " + showDriverBlockedTemporary);
        }
    }

    /**
     * Startet den Update Prozess
     */
    public UpdateDescription start() throws AppUpdateException {
        // The URLs are read when start() is called, so a later setOverridenUpdateURl affects only
        // the next start.
        String[] updateUrls = getUpdateURLs();

        UpdateDescription updateDescription = start(updateUrls);
        return updateDescription;
    }

    /**
     * Stoppt dieses Update und bricht seine Tasks ab
     */
    public void stop() {

        LogEx.v("Update wurde beendet:" + toString());
        // The flag is set before the tasks are cancelled, so start() also skips the URLs it has
        // not reached yet.
        cancelled = true;

        for (IUpdateTask task : tasks) {
            task.cancel();
        }
    }

    /**
     * Führt ein Update auf basis der übergebenen Urls durch.
     */
    public UpdateDescription start(String[] updateURls) throws AppUpdateException {
        // Cleared so that a stop() from an earlier run does not block this run.
        cancelled = false;

        try {

            stopCurrentlyRunningUpdates();

            // Registered so that the next start() on any instance can stop this one; the finally
            // block removes it again.
            currentlyRunningUpdates.add(this);

            AbstractUpdateTask.writeLog("**********************************");
            AbstractUpdateTask.writeLog("AppUpdateCheck - start");

            // An interrupt during this pause is caught below and reported as DOWNLOAD_FAILURE.
            Thread.sleep(1000);

            for (String updateUrl : updateURls) {
                // Cancellation is checked only between URLs; a task that is already running is
                // stopped through its own cancel().
                if (!cancelled) {
                    UpdateTaskInfo taskInfo = new UpdateTaskInfo(context, updateUrl, appUpdateParameter);

                    boolean taskToBeContinued = true;

                    // The chain stops at the first task that returns false. For example, an update
                    // that is not relevant is never downloaded, and the next URL is tried.
                    for (IUpdateTask task : tasks) {
                        taskToBeContinued = task.doTask(taskInfo);
                        if (!taskToBeContinued) {
                            break;
                        }
                    }

                    // Only a URL whose tasks all returned true ends the run, and the remaining
                    // URLs are not tried.
                    if (taskToBeContinued) {
                        return taskInfo.updateDescription;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, including an AppUpdateException thrown by a task, is logged and
            // replaced by DOWNLOAD_FAILURE, so the original error code is lost to the caller.
            AbstractUpdateTask.writeErrorLog(e.getMessage());
            throw new AppUpdateException(AppUpdateException.AppUpdateErrorCode.DOWNLOAD_FAILURE);
        } finally {
            // Runs on return, on exception and on cancellation alike, so a finished run can never
            // be stopped by a later start().
            currentlyRunningUpdates.remove(this);
        }

        // Reached when there are no URLs, when every chain stopped early, or when the run was
        // cancelled.
        return null;
    }
}
