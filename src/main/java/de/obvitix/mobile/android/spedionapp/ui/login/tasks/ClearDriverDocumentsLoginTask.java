/*
 * Login step that, when document sync is configured as mandatory at login, requests a forced
 * document sync and waits in half-second steps. The wait ends when the data service reports the
 * sync finished, when the task is canceled, or when a configured timeout passes. While waiting,
 * the request is sent again every 20 seconds. On timeout, document management is switched off and
 * flagged as disabled by this task, but only if no later run of the task has started since. Runs
 * are compared through a start time kept in a shared preference.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.get.DocumentManagementForceSyncGetBundle;
import de.obvitix.mobile.android.spedionapp.service.document.DocumentManagementLogFileWriter;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

import java.util.Date;

public class ClearDriverDocumentsLoginTask extends AbstractLoginTask {

    private IDataServiceProviderAccessor dataServiceProviderAccessor;
    /**
     * Compared against the time slept since the last send; see the resend check in doTask.
     */
    private static final long TIME_UNTIL_RESEND_OF_BUNDLE = 20 * 1000; // 20 sec
    private static final long SLEEP_TIME = 500;
    /**
     * Volatile so that a cancel() call from another thread is seen by the polling loop in doTask.
     */
    private volatile boolean canceled = false;

    public ClearDriverDocumentsLoginTask(
            IDataServiceProviderAccessor dataServiceProviderAccessor) {
        this.dataServiceProviderAccessor = dataServiceProviderAccessor;
    }

    @Override
    public void cancel() {
        canceled = true;

    }

    @Override
    public void doTask(LoginData data, ContextWrapper context,
                       IProgressUpdater updater) {

        // Cleared at every start, so the flag reports only a timeout of the current run.
        PrefsHelper.savePref(context, "DMS_DISABLED_DUE_TO_TIMED_OUT_CLEAR_LOGIN_TASK", "false");

        if (!PrefsHelper.loadBooleanPref(context,
                "DOCUMENT_MANAGEMENT_SYNC_MANDATORY_AT_LOGIN"))
        {
            LogEx.d("Document Sync not mandatory during login -> do not wait for sync");
            return;
        }

        // Defaults to 20 * 4000 = 80000 ms when no timeout is stored.
        long timeoutMillis = PrefsHelper.loadLongPref(
                context,
                "DOCUMENT_MANAGEMENT_SYNC_AT_LOGIN_TIMEOUT",
                20 * 4000);

        String startTime = DateUtilities.toStringWithMillis(new Date());
        // Each run records its own start time to the millisecond; a later run overwrites it, which
        // lets an older run that times out see that it is no longer the latest.
        PrefsHelper.saveString(context, "CLEAR_DOCUMENTS_LOGIN_TASK_LATEST_START_TIME", startTime);

        long currentSleepExtraTime = 0;
        int tryCount = 0;
        // reset the sync state before requesting a new sync
        dataServiceProviderAccessor.resetFinishedDocumentSyncState();

        // The first request passes true to the bundle; the periodic resends below use the
        // no-argument constructor.
        dataServiceProviderAccessor
                .sendGetBundle(new DocumentManagementForceSyncGetBundle(true)
                        .buildBundle());

        // wait until check requests was successful
        while (!dataServiceProviderAccessor.hasFinishedDocumentSync() && !canceled) {

            // leave while after $timeoutMillis
            if (tryCount * SLEEP_TIME > timeoutMillis) {


                // With the default 80000 ms, tryCount * 500 first exceeds the timeout at tryCount
                // 161, after about 80.5 seconds of sleeping.
                String latestStartTime = PrefsHelper.loadString(context, "CLEAR_DOCUMENTS_LOGIN_TASK_LATEST_START_TIME", "");
                // Only the run whose start time is still the saved latest one may disable document
                // management; an older, superseded run only logs.
                boolean isLatestStartTask = startTime.equals(latestStartTime);

                String message = "Sync was not possible, but was not the latest task. Latest start time: " + latestStartTime + ", startTime of current task: " + startTime;
                if (isLatestStartTask)
                {
                    // disable Document Management
                    PrefsHelper.savePref(context, "DOCUMENT_MANAGEMENT_ENABLED", "false");

                    PrefsHelper.savePref(context, "DMS_DISABLED_DUE_TO_TIMED_OUT_CLEAR_LOGIN_TASK", "true");
                    message = "Disable DocumentManagement, Sync was not possible";
                    CrashHandler.getInstance().logWarning(message);
                }

                DocumentManagementLogFileWriter.writeLog(message);

                LogEx.e(message);
                // Returns without throwing, so login continues with document management either
                // disabled or unchanged.
                return;
            }

            // The counter grows by 500 after each sleep, so it first exceeds 20000 at 20500, i.e.
            // a resend after every 41 sleeps.
            if (currentSleepExtraTime > TIME_UNTIL_RESEND_OF_BUNDLE) {
                // To ensure that the request is not lost while sending a
                // message to the webservice
                // we send the forcesyncrequest new every
                // TIME_UNTIL_RESEND_OF_BUNDLE milliseconds.
                dataServiceProviderAccessor
                        .sendGetBundle(new DocumentManagementForceSyncGetBundle()
                                .buildBundle());
                currentSleepExtraTime = 0;
            }

            try {
                // wait SLEEP_TIME between checks
                Thread.sleep(SLEEP_TIME);
            } catch (InterruptedException e) {
                // An interrupt is only logged; the wait goes on and the pass still counts toward
                // the timeout.
                LogEx.e(e);
            }
            tryCount++;
            currentSleepExtraTime = currentSleepExtraTime + SLEEP_TIME;
        }

        // Also reached when the task was canceled before the sync finished.
        LogEx.d("Finished Document Sync after " + tryCount + " tries");
    }

    @Override
    public String getShortDescription(ContextWrapper context) {

        return context.getString(R.string.login_task_sync_documents);
    }

}
