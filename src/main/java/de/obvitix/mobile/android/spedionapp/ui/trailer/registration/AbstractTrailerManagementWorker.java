/*
 * Runs an ordered list of steps, supplied by a subclass, one after another on a background thread
 * pool, and reports each step to an optional progress dialog. executeTask stores the silent flag,
 * shows the dialog unless silent, and starts the inner async task, which walks tasks from
 * loginData.currentStep onward. The worker and the inner task share loginData, the dialog and the
 * silent flag, and subclasses must fill tasks before executeTask runs. A step's LoginException
 * ends the run and is shown and passed to onLoginException, while a completed run passes the data
 * to onTaskFinished.
 */
package de.obvitix.mobile.android.spedionapp.ui.trailer.registration;

import android.app.ProgressDialog;
import android.content.ContextWrapper;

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
import de.obvitix.mobile.android.spedionapp.util.ui.TextDialog;

import java.util.List;

public abstract class AbstractTrailerManagementWorker {

    /**
     * Must be non-null and hold the ordered steps before executeTask, because doInBackground reads
     * its size and each element.
     */
    protected List<ILoginTask> tasks;
    /**
     * Set on the background thread to the data being processed and set to null in onPostExecute,
     * so cancel returns it only while a run has not yet reported back.
     */
    protected LoginData loginData;
    private boolean silentMode = false;

    protected final ContextWrapper context;
    private ProgressDialog progressDialoge;
    private LoginAsyncTask loginTask;

    public AbstractTrailerManagementWorker(ContextWrapper _context) {
        this.context = _context;
    }

    public abstract String getProgressDialogTitle();

    private void initProgressDialoge() {
        this.progressDialoge = new ProgressDialog(context);
        this.progressDialoge.setTitle(getProgressDialogTitle());
        this.progressDialoge.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        this.progressDialoge.setIcon(CompanyBrandingHelper.getBrandingIcon(context));

        this.progressDialoge.show();
    }


    /**
     * Stoppt einen laufenden Loginversuch
     *
     */
    public LoginData cancel() {
        // cancel(true) asks for the worker thread to be interrupted; doInBackground checks
        // isCancelled before and after each step, and onPostExecute reports nothing once
        // cancelled.
        if (this.loginTask != null)
            this.loginTask.cancel(true);
        if (this.progressDialoge != null)
            try {
                this.progressDialoge.cancel();
            } catch (Exception ignore) {
            }
        return this.loginData;
    }

    public void executeTask(LoginData loginData, boolean silentMode) {
        LogEx.v("LoginAsyncTaks: Execute start");
        this.silentMode = silentMode;
        if (!this.silentMode) {
            initProgressDialoge();
        }
        this.loginTask = new LoginAsyncTask();
        LogEx.v("LoginAsyncTaks: Execute call");
        this.loginTask.executeOnThreadPool(loginData);
        LogEx.v("LoginAsyncTaks: Execute finished");
    }

    protected abstract void onTaskFinished(LoginData loginData);

    protected int getLoginExceptionDialogTimeout() {
        return -1;
    }

    protected String getLoginExceptionTitle() {
        return context.getString(R.string.error);
    }

    protected void onLoginException(LoginException e) {
    }

    /**
     * Always shows the dialog, and because doInBackground starts at loginData.currentStep, the run
     * continues from the step the data last reached.
     */
    public void resumeTask(LoginData loginData) {
        executeTask(loginData, false);
    }

    static ProgressDialog getProgressDialoge(AbstractTrailerManagementWorker worker) {
        return worker.progressDialoge;
    }

    static boolean getSilentMode(AbstractTrailerManagementWorker worker) {
        return worker.silentMode;
    }

    private class LoginAsyncTask extends ThreadPoolAsyncTask<LoginData, LoginProgress, ILoginResult> {

        /**
         * Lets a step report its own progress through publishProgress, so those updates reach
         * onProgressUpdate like the per-step ones.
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
            loginData = params[0];
            // maxSteps follows the current list size, e.g. 4 or 3 depending on which optional
            // steps a subclass added.
            loginData.maxSteps = tasks.size();

            // Starting from the stored step means resumed data skips the steps it has already
            // passed.
            for (int currentStep = loginData.currentStep; currentStep < tasks.size(); currentStep++) {
                LogEx.v("LoginAsyncTaks: CurrentStep: " + currentStep + " Max Steps: " + tasks.size());
                try {
                    if (isCancelled()) return null;

                    loginData.currentStep = currentStep;
                    publishProgress(new LoginProgress(currentStep, tasks.size(), tasks.get(currentStep).getShortDescription(context)));

                    ILoginTask task = tasks.get(currentStep);
                    task.doTask(loginData, context, this.progressUpdater);

                    if (isCancelled()) return null;

                } catch (final LoginException e) {
                    LogEx.e("Catch LoginException in einem Login-Task: " + e.getMessage(), e);
                    return e;
                } catch (RetryLoginException e) {
                    // Only logged; the loop then moves on to the next step instead of ending the
                    // run.
                    LogEx.e("RetryLoginException in einem Login-Task:" + e.getMessage(), e);
                } catch (Exception e) {
                    LogEx.e("Undefined Exception in einem Login-Task:" + e.getMessage(), e);
                    // Any other exception becomes a LoginException with a localized prefix, so
                    // onPostExecute handles it like a step failure.
                    return new LoginException(context.getString(R.string.driver_management_error_undefined) + e.getMessage());
                }
            }

            // currentStep equals maxSteps here, so onProgressUpdate shows 100 percent.
            publishProgress(new LoginProgress(tasks.size(), tasks.size(), context.getString(R.string.lbl_login_task_finished)));

            return loginData;
        }

        @Override
        protected void onPostExecute(ILoginResult result) {
            // A null result means the loop stopped on cancellation; neither callback runs and the
            // dialog is left as it is.
            if (isCancelled() || result == null)
                return;


            if (result instanceof LoginException) {
                // In silent mode the error dialog is skipped, but onLoginException is still
                // called.
                if (!getSilentMode(AbstractTrailerManagementWorker.this))
                    TextDialog.get(context, getLoginExceptionTitle(), ((LoginException) result).getLocalizedMessage(), context.getString(R.string.ok), null, getLoginExceptionDialogTimeout(), null).show();
                onLoginException((LoginException) result);
            } else if (result instanceof LoginData) {
                LoginData data = (LoginData) result;
                onTaskFinished(data);
            }

            // Clearing the shared data makes a later cancel return null.
            loginData = null;
            if (getProgressDialoge(AbstractTrailerManagementWorker.this) != null)
                try {
                    getProgressDialoge(AbstractTrailerManagementWorker.this).cancel();
                } catch (Exception ignore) {
                }
        }


        @Override
        protected void onProgressUpdate(LoginProgress... values) {
            LoginProgress progress = values[0];

            // The cast to double avoids integer division; e.g. step 3 of 8 gives 3/8*100 = 37.5,
            // rounded to 38, where integer division would give 0.
            int percent = (int) Math.round(((double) progress.currentStep / progress.maxSteps) * 100);

            // Steps are zero-based internally but shown one-based, e.g. step 0 appears as "1. "
            // followed by its description.
            String desc = (progress.currentStep + 1) + ". " + progress.description;
            if (getProgressDialoge(AbstractTrailerManagementWorker.this) != null) {
                getProgressDialoge(AbstractTrailerManagementWorker.this).setTitle(desc);
                getProgressDialoge(AbstractTrailerManagementWorker.this).setProgress(percent);
            }
        }
    }
}
