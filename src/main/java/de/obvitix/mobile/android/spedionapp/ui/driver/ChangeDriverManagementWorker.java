/*
 * Switches the active driver to one that is already known. setNewDriver copies that driver and its
 * PIN into a new LoginData and starts four tasks with a progress dialog: a connection check, the
 * driver switch, setting the language and clearing documents through the accessor. When the run
 * completes, the listener receives the resolved driver and the previous driver recorded in
 * loginData. A LoginException goes to loginFailed instead.
 */
package de.obvitix.mobile.android.spedionapp.ui.driver;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.ui.driver.task.DriverSwitchLoginTask;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.CheckInternetConnectionLoginTask;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.ClearDriverDocumentsLoginTask;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.SetDriverLanguageLoginTask;

import java.util.ArrayList;

/**
 * Worker zum Wechseln zwischen den vorhandenen Truckern.
 */
public class ChangeDriverManagementWorker extends AbstractDriverManagementWorker {
    private final IOnDriverChangeFinishedListener changeFinishedListener;
    /**
     * Used only to build the document-clearing task, so it has to be assigned before initTasks
     * runs.
     */
    private final IDataServiceProviderAccessor dataServiceProviderAccessor;

    /**
     * Erzeugt einen Worker für den Fahrerwechsel.
     *
     * @param context
     */
    public ChangeDriverManagementWorker(ContextWrapper context,
                                        IOnDriverChangeFinishedListener changeFinishedListener,
                                        IDataServiceProviderAccessor dataServiceProviderAccessor) {
        super(context);
        this.changeFinishedListener = changeFinishedListener;
        this.dataServiceProviderAccessor = dataServiceProviderAccessor;
        // Called after both fields are assigned; calling it earlier would hand a null accessor to
        // ClearDriverDocumentsLoginTask.
        this.initTasks();
    }

    /**
     * Task initieren
     */
    private void initTasks() {
        this.tasks = new ArrayList<>();
        this.tasks.add(new CheckInternetConnectionLoginTask());
        // The switch runs only after the connection check; the language and document steps follow
        // it, so they act after the driver has changed.
        this.tasks.add(new DriverSwitchLoginTask());
        this.tasks.add(new SetDriverLanguageLoginTask());
        this.tasks.add(new ClearDriverDocumentsLoginTask(this.dataServiceProviderAccessor));
    }

    @Override
    public int getProgressDialogTitle() {
        return R.string.driver_management_action_driver_change;
    }

    @Override
    protected void onLoginException(LoginException ex) {
        this.changeFinishedListener.loginFailed(ex, this);
    }

    @Override
    protected void onTaskFinished(LoginData loginData) {
        final Driver driver = loginData.resolvedDriver;
        if (driver != null) {
            // The second argument is whatever the tasks left in coDriverManagementOldDriver.
            this.changeFinishedListener.onDriverChangeFinished(driver,
                    loginData.coDriverManagementOldDriver);
        }
    }

    /**
     * Setzt einen neuen Driver.
     *
     * @param driver - {@link Driver}
     */
    public void setNewDriver(Driver driver) {
        LoginData ld = new LoginData();
        ld.enteredDriverPin = driver.Pin;
        ld.enteredVehiclePin = "";
        // Presetting resolvedDriver means onTaskFinished reports this driver unless a task
        // replaces it.
        ld.resolvedDriver = driver;
        ld.loginType = LoginData.LoginType.ChangeDriver;
        this.executeTask(ld);
    }
}
