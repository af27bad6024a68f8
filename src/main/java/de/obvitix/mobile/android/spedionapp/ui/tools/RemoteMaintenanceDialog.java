/*
 * Runs a remote-maintenance install in the background while a progress dialog shows its state.
 * start() cancels any running task and launches a CheckRemoteMaintenanceAsyncTask. That task's
 * doInBackground calls checkUpdate(). checkUpdate() reads the download URLs from preferences and
 * hands them to the AppUpdateCheck. Byte counts reported by the updater flow back through the
 * task's publishProgress into the dialog. createProgressDialog must have assigned
 * updateProgressDialog before start(), because the task's UI callbacks use it directly.
 */
package de.obvitix.mobile.android.spedionapp.ui.tools;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateCheck;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateException;
import de.obvitix.mobile.android.spedionapp.util.update.AppUpdateProgress;

public class RemoteMaintenanceDialog extends AppUpdateDialoge {

    protected CheckRemoteMaintenanceAsyncTask updateTask = null;

    /**
     * Constructor
     */
    public RemoteMaintenanceDialog(Activity activity, AppUpdateCheck appUpdateCheck) {
        super(activity);
        this.appUpdater = appUpdateCheck;
    }

    /**
     * Despite the name, every call builds a new dialog rather than returning a shared one.
     */
    public synchronized static RemoteMaintenanceDialog getInstance(Activity activity,
                                                                   AppUpdateCheck appUpdateCheck) {
        return new RemoteMaintenanceDialog(activity, appUpdateCheck);
    }

    @Override
    protected boolean checkUpdate() throws AppUpdateException {
        if (null != appUpdater) {

            appUpdater.setContext(activity);
            // The lambda reads the updateTask field when progress arrives, so updates go to
            // whichever task is current; downloaded and total bytes become the two progress
            // values.
            appUpdater.registerAppUpdateProgressListener((AppUpdateProgress appUpdateProgress) ->
                    updateTask.setProgress(appUpdateProgress.alreadyDownloadedInByte, appUpdateProgress.totalUpdateSizeInByte));
            String updateUrls = PrefsHelper.loadPref(activity, "REMOTE_MAINTENANCE_DOWNLOAD_URLS");
            // The preference holds one or more URLs separated by semicolons, so "a;b" yields two
            // entries.
            String[] urls = updateUrls.split(";");
            appUpdater.installAppOrUpdateWithConfigurations(appUpdater, urls);
            return true;
        }
        return false;
    }

    public void createProgressDialog(DialogInterface.OnCancelListener onCancelListener) {
        ProgressDialog newUpdateProgressDialog = new ProgressDialog(activity);
        newUpdateProgressDialog.setTitle(activity.getString(R.string.remote_maintenance_as_word));
        newUpdateProgressDialog.setIcon(CompanyBrandingHelper.getBrandingIcon(activity));
        newUpdateProgressDialog.setMessage(activity.getString(R.string.remote_maintenance_progress_dialog_text));
        newUpdateProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

        newUpdateProgressDialog.setOnCancelListener(onCancelListener);
        this.updateProgressDialog = newUpdateProgressDialog;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return null;
    }

    @Override
    public void start() {
        // Cancels a running task first, so two tasks never drive the same dialog. The single 0
        // parameter is ignored by doInBackground.
        stop();
        updateTask = new CheckRemoteMaintenanceAsyncTask();
        updateTask.executeOnThreadPool(new Integer[]{0});
    }

    @Override
    public void stop() {
        // Cancelling happens only when both a task and an updater exist; the updater is also
        // flagged so its install work can stop, not just the AsyncTask.
        if (updateTask != null && appUpdater != null) {
            updateTask.cancel(true);
            appUpdater.setInstallUpdateTaskCancelled(true);
        }
    }

    private class CheckRemoteMaintenanceAsyncTask extends ThreadPoolAsyncTask<Integer, Integer, Boolean> {
        AppUpdateException updateException = null;

        @Override
        protected void onPreExecute() {
            // Showing a dialog for a finishing activity would attach it to a dying window, so the
            // show is skipped then; the bar starts indeterminate until byte counts arrive.
            if (!activity.isFinishing()) {
                updateProgressDialog.setIndeterminate(true);
                updateProgressDialog.setProgress(0);
                updateProgressDialog.show();
            }
        }

        /**
         * Exposes publishProgress to the checkUpdate() listener; it always publishes through the
         * updateTask field.
         */
        public void setProgress(Integer... progress) {
            updateTask.publishProgress(progress);
        }

        @Override
        protected Boolean doInBackground(Integer... params) {
            try {
                // A caught AppUpdateException is kept for onPostExecute, which turns it into
                // exceptionMessage; any failure results in false.
                return checkUpdate();
            } catch (AppUpdateException ex) {
                LogEx.e("Exception:", ex);
                this.updateException = ex;
            }
            return Boolean.valueOf(false);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            try {
                updateProgressDialog.dismiss();
                // On failure the dialog is shown again in both branches, and an exception message
                // is recorded first when one exists; a true result leaves the dialog dismissed.
                if (!result.booleanValue()) {
                    if (updateException != null) {
                        exceptionMessage = updateException.getMessage(activity);
                        if (!activity.isFinishing()) {
                            updateProgressDialog.show();
                        }
                    } else {
                        if (!activity.isFinishing()) {
                            updateProgressDialog.show();
                        }
                    }
                }
            } catch (Exception e) {
                LogEx.e("Fehler beim Update aufgetreten.", e);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The first byte count switches the bar to determinate. For example, values of 5000000
            // and 20000000 set progress 5000000 of max 20000000, a quarter-full bar.
            updateProgressDialog.setIndeterminate(false);
            updateProgressDialog.setMessage(activity.getString(R.string.lbl_update_progress_download));
            updateProgressDialog.setProgress(values[0].intValue());
            updateProgressDialog.setMax(values[1].intValue());
        }
    }
}
