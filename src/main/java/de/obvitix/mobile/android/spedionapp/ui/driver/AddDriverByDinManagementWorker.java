/*
 * Adds a co-driver identified by a DIN by running an internet-connection check and then a driver
 * lookup through the inherited task loop. addNewCoDriver runs these steps on the thread pool with
 * a progress dialog. checkNewCoDriver posts the whole run to a caller-supplied Handler with no
 * dialog and always uses the NewCoDriverD8 login type. Either way, a LoginException reaches the
 * listener's loginFailed, and a finished run reaches onLoginFinished only when a driver was
 * resolved.
 */
package de.obvitix.mobile.android.spedionapp.ui.driver;

import android.content.ContextWrapper;
import android.os.Handler;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.ui.driver.task.GetDriverLoginTask;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.CheckInternetConnectionLoginTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;

/**
 * Task to add a new codriver by din.
 */
public class AddDriverByDinManagementWorker extends AbstractDriverManagementWorker {

    /**
     * Receives both outcomes of every run; it is not null-checked, so a null listener fails only
     * when a run ends.
     */
    private final IOnCoDriverLoginFinishedListener coDriverLoginFinishedListener;

    /**
     * Creates the worker and initializes its tasks.
     *
     * @param context
     * @param coDriverLoginFinishedListener
     */
    public AddDriverByDinManagementWorker(ContextWrapper context,
                                          IOnCoDriverLoginFinishedListener coDriverLoginFinishedListener) {
        super(context);
        this.coDriverLoginFinishedListener = coDriverLoginFinishedListener;
        // The base class leaves tasks unset, and doInBackground reads its size and entries, so the
        // list must be filled here before any execute call.
        this.initTasks();
    }

    /**
     * Task initieren
     */
    private void initTasks() {
        this.tasks = new ArrayList<>();
        // The connection check runs first, so if it throws a LoginException the loop returns it
        // and the lookup never runs.
        this.tasks.add(new CheckInternetConnectionLoginTask());
        this.tasks.add(new GetDriverLoginTask());
    }

    /**
     * Startet den Login Prozess
     *
     * @param driverDin
     * @param loginType
     */
    public void addNewCoDriver(String driverDin,
                               LoginData.LoginType loginType) {
        LoginData loginData = new LoginData();
        loginData.readDriverDin = driverDin;
        loginData.enteredVehiclePin = "";
        loginData.loginType = loginType;
        // executeTask creates and shows a ProgressDialog, so this must be called on the UI thread.
        this.executeTask(loginData);
    }

    /**
     * Checks a new codriver by din without showing a progress dialog.
     *
     * @param driverDin
     * @param callbackHandler
     */
    public void checkNewCoDriver(String driverDin, Handler callbackHandler) {
        LogEx.i("checkNewCoDriver");
        LoginData loginData = new LoginData();
        loginData.readDriverDin = driverDin;
        loginData.enteredVehiclePin = "";
        loginData.loginType = LoginData.LoginType.NewCoDriverD8;
        // Both tasks then run synchronously inside one Runnable on the handler's thread, so a slow
        // task blocks that thread; silentMode is set true so the listener can tell this path
        // apart.
        this.executeTaskSilent(loginData, callbackHandler);
    }

    @Override
    protected int getLoginExceptionTitle() {
        return R.string.error_at_login_via_din_title;
    }

    @Override
    public int getProgressDialogTitle() {
        return R.string.driver_management_add_codriver;
    }

    @Override
    protected void onLoginException(LoginException ex) {
        // Passes the worker itself so the listener can query isSilentMode or call cancel.
        this.coDriverLoginFinishedListener.loginFailed(ex, this);
    }

    @Override
    protected void onTaskFinished(LoginData loginData) {
        final Driver driver = loginData.resolvedDriver;
        // If the lookup resolved no driver, the run ends without any listener callback.
        if (driver != null) {
            // Finish login...
            this.coDriverLoginFinishedListener.onLoginFinished(driver,
                    loginData);
        }
    }
}
