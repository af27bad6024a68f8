package de.obvitix.mobile.android.spedionapp.ui.driver;

import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.os.Handler;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.login.ILoginResult;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginProgress;
import de.obvitix.mobile.android.spedionapp.ui.login.RetryLoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.ILoginTask;
import de.obvitix.mobile.android.spedionapp.util.handler.ThreadPoolAsyncTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

import java.util.List;

/**
 * Worker zur Verwaltung der Trucker, führt eine Liste von Login-Tasks
 * nacheinander aus, z.B. zum Hinzufügen neuer Trucker oder zum Wechseln
 * zwischen den vorhandenen Truckern.
 */
public abstract class AbstractDriverManagementWorker {

    /**
     * Führt die Tasks im Hintergrund aus und zeigt den Fortschritt im
     * Progressdialog an.
     */
    private class LoginAsyncTask extends
            ThreadPoolAsyncTask<LoginData, LoginProgress, ILoginResult> {

        /**
         * Lets a task report progress within its own step through the same publishProgress path as
         * the step changes.
         */
        private final IProgressUpdater progressUpdater = new IProgressUpdater() {

            @Override
            public void refresh(LoginProgress progress) {
                LoginAsyncTask.this.publishProgress(progress);
            }
        };

        @Override
        protected ILoginResult doInBackground(LoginData... params) {
            LogEx.v("LoginAsyncTaks: Start");
            // The worker keeps the data so cancel() can return how far the run got. The loop below
            // starts at loginData.currentStep, so data passed back into resumeTask continues where
            // the run stopped.
            AbstractDriverManagementWorker.this.loginData = params[0];
            // maxSteps is always reset to the size of this worker's task list, whatever the
            // incoming data holds.
            AbstractDriverManagementWorker.this.loginData.maxSteps = AbstractDriverManagementWorker.this.tasks
                    .size();
            // If currentStep is already at or beyond the task count, no task runs and the data is
            // returned as finished.
            for (int i = AbstractDriverManagementWorker.this.loginData.currentStep; i < AbstractDriverManagementWorker.this.tasks
                    .size(); i++) {
                LogEx.v("LoginAsyncTaks: CurrentStep: " + i + " Max Steps: " + AbstractDriverManagementWorker.this.tasks.size());
                try {
                    // Cancellation is checked before and after every task. A cancelled run returns
                    // null, and onPostExecute ignores null, so neither callback fires.
                    if (this.isCancelled()) {
                        return null;
                    }
                    // This is stored before doTask, so after cancel() and resumeTask the
                    // interrupted step runs again.
                    AbstractDriverManagementWorker.this.loginData.currentStep = i;
                    this.publishProgress(new LoginProgress(i,
                            AbstractDriverManagementWorker.this.tasks.size(),
                            AbstractDriverManagementWorker.this.tasks.get(i)
                                    .getShortDescription(AbstractDriverManagementWorker.this.context)));
                    AbstractDriverManagementWorker.this.tasks.get(i).doTask(
                            AbstractDriverManagementWorker.this.loginData,
                            AbstractDriverManagementWorker.this.context,
                            this.progressUpdater);
                    if (this.isCancelled()) {
                        return null;
                    }
                } catch (LoginException ex) {
                    LogEx.e("Catch LoginException in einem Login-Task: "
                            + ex.getMessage(), ex);
                    return ex;
                } catch (RetryLoginException ex) {
                    LogEx.e("RetryLoginException in einem Login-Task:"
                            + ex.getMessage(), ex);
                    // continue moves on to the next step. The failed step is logged but not
                    // repeated.
                    continue;
                } catch (Exception ex) {
                    LogEx.e("Undefined Exception in einem Login-Task:"
                            + ex.getMessage(), ex);
                    // Any other exception becomes a LoginException with a localized prefix, so
                    // callers only ever receive LoginException.
                    return new LoginException(
                            AbstractDriverManagementWorker.this.context
                                    .getString(R.string.driver_management_error_undefined)
                                    + ex.getMessage());
                }
            }
            // Prozess beendet
            this.publishProgress(new LoginProgress(
                    AbstractDriverManagementWorker.this.tasks.size(),
                    AbstractDriverManagementWorker.this.tasks.size(),
                    AbstractDriverManagementWorker.this.context
                            .getString(R.string.lbl_login_task_finished)));
            // On success the LoginData itself is the result; onPostExecute tells it apart from a
            // failure with instanceof.
            return AbstractDriverManagementWorker.this.loginData;
        }

        @Override
        protected void onPostExecute(ILoginResult result) {
            // A cancelled or empty result returns before loginData is cleared, so cancel() can
            // still return the state that was reached.
            if (this.isCancelled()) {
                return;
            }
            if (result == null) {
                return;
            }
            if (result instanceof LoginException) {
                AbstractDriverManagementWorker.this
                        .onLoginException((LoginException) result);
            } else if (result instanceof LoginData) {
                final LoginData data = (LoginData) result;
                AbstractDriverManagementWorker.this.onTaskFinished(data);
            }

            // Cleared only after a completed run, so a later cancel() returns null.
            AbstractDriverManagementWorker.this.loginData = null;
            if (AbstractDriverManagementWorker.this.progressDialoge != null
                    && AbstractDriverManagementWorker.this.progressDialoge
                            .isShowing()) {
                AbstractDriverManagementWorker.this.progressDialoge.dismiss();
            }
        }

        /**
         * Aktualisiert die Progressbar für den Vorschub.
         */
        @Override
        protected void onProgressUpdate(LoginProgress... values) {
            final LoginProgress progress = values[0];
            // currentStep is zero-based, e.g. step 1 of 4 gives 25. The final update, with
            // currentStep equal to maxSteps, gives 100.
            final int progressValue = (int) Math
                    .round((((double) progress.currentStep / (double) progress.maxSteps) * 100));
            final String description = "" + (progress.currentStep + 1)
                    + ". " + progress.description;
            // The dialog is null in silent mode, so updates are dropped there.
            if (AbstractDriverManagementWorker.this.progressDialoge != null) {
                AbstractDriverManagementWorker.this.progressDialoge
                        .setTitle(description);
                AbstractDriverManagementWorker.this.progressDialoge
                        .setProgress(progressValue);
            }
        }
    }

    private final ContextWrapper context;
    private LoginAsyncTask loginTask;
    private ProgressDialog progressDialoge;
    private boolean silentMode = false;
    /**
     * Set by the running task and cleared after a completed run; this is what cancel() returns.
     */
    protected LoginData loginData;

    /**
     * Filled by subclass constructors; list order is execution order.
     */
    protected List<ILoginTask> tasks;

    /**
     * Erzeugt einen Worker des Login Processes.
     *
     * @param context Context
     */
    public AbstractDriverManagementWorker(ContextWrapper context) {
        this.context = context;
    }

    /**
     * Initialisiert den Progressdialog.
     */
    private void initProgressDialoge() {
        this.progressDialoge = new ProgressDialog(this.context);
        this.progressDialoge.setTitle(this.getProgressDialogTitle());
        this.progressDialoge.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialoge
                .setIcon(CompanyBrandingHelper
                        .getBrandingIcon(this.context));
        this.progressDialoge.show();
    }

    /**
     * Bricht den laufenden Task ab und gibt den aktuellen Status zurück.
     *
     * @return {@link LoginData}, kann null sein
     */
    public LoginData cancel() {
        if (this.loginTask != null) {
            // Interrupts the running task. The returned data keeps currentStep at the step in
            // progress, ready for resumeTask.
            this.loginTask.cancel(true);
        }
        return this.loginData;
    }

    /**
     * Führt den Task aus.
     */
    protected void executeTask(LoginData loginData) {
        LogEx.v("LoginAsyncTaks: Execute start");
        this.silentMode = false;
        // The dialog exists before the task starts, so the first progress update has a target.
        this.initProgressDialoge();
        this.loginTask = new LoginAsyncTask();
        LogEx.v("LoginAsyncTaks: Execute call");
        this.loginTask.executeOnThreadPool(loginData);
        LogEx.v("LoginAsyncTaks: Execute finished");
    }

    /**
     * Task ohne Progressdialog über den Handler ausführen
     *
     * @param loginData
     * @param callbackHandler Handler, auf dem der Task ausgeführt wird
     */
    protected void executeTaskSilent(final LoginData loginData,
                                     final Handler callbackHandler) {
        this.silentMode = true;
        // With no dialog, onProgressUpdate and onPostExecute skip all dialog handling.
        this.progressDialoge = null;
        this.loginTask = new LoginAsyncTask();
        // doInBackground and onPostExecute run directly, one after the other, on the handler's
        // thread instead of the thread pool.
        callbackHandler.post(new Runnable() {
            @Override
            public void run() {
                AbstractDriverManagementWorker.this.loginTask
                        .onPostExecute(AbstractDriverManagementWorker.this.loginTask
                                .doInBackground(loginData));
            }
        });
    }

    /**
     * Gibt -1 als Timeout Wert zurück, überschreiben um den Dialog bei
     * einem Fehler ablaufen zu lassen.
     *
     * @return -1 oder Millisekunden
     */
    protected int getLoginExceptionDialogTimeout() {
        // -1 means the error dialog has no timeout.
        return -1;
    }

    /**
     * Kann überschrieben werden, um den Titel des
     * AlertDialogs bei einem Fehler zurückzugeben.
     *
     * @return
     */
    protected int getLoginExceptionTitle() {
        return R.string.error;
    }

    /**
     * Must be overriden to set the title of the progress dialog.
     *
     * @return
     */
    public abstract int getProgressDialogTitle();

    /**
     * <p>
     * Callback für mögliche Fehler im Login Task.
     * </p>
     *
     * @param ex
     */
    protected abstract void onLoginException(LoginException ex);

    /**
     * Callback nachdem alle Tasks erfolgreich ausgeführt wurden.
     *
     * @param loginData
     */
    protected abstract void onTaskFinished(final LoginData loginData);

    /**
     * Returns true, if the execution is in silent mode.
     *
     * @return boolean
     */
    public boolean isSilentMode() {
        // true from executeTaskSilent until the next executeTask.
        return this.silentMode;
    }

    /**
     * Schließt den Progressdialog, falls er angezeigt wird.
     */
    public void onStop() {
        if (this.progressDialoge != null && this.progressDialoge.isShowing()) {
            this.progressDialoge.dismiss();
        }
    }

    /**
     * Führt den Task mit den übergebenen Daten erneut aus.
     *
     * @param loginData
     */
    public void resumeTask(LoginData loginData) {
        // Starts at loginData.currentStep and opens a new progress dialog.
        this.executeTask(loginData);
    }
}
