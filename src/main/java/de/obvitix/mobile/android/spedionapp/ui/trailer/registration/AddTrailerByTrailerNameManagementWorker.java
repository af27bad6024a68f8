package de.obvitix.mobile.android.spedionapp.ui.trailer.registration;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.CheckInternetConnectionLoginTask;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.CheckUserVehicleInputLoginTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.IOnTrailerLoginFinishedListener;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task.CheckNameAlreadyUsedTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task.CheckVehicleCapacityTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task.CheckVehicleSubtypeAllowedTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task.GetVehicleLoginByNameTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task.LoadTrailerConfigLoginTask;

import java.util.ArrayList;

/**
 * Trailer Management Worker
 *
 * @see AbstractTrailerManagementWorker
 */
public class AddTrailerByTrailerNameManagementWorker extends AbstractTrailerManagementWorker {

    /**
     * Listener to handle success or failure of the trailer logon process
     */
    private final IOnTrailerLoginFinishedListener onTrailerLoginFinishedListener;

    /**
     * @param _context                 is the current application context
     * @param _onLoginFinishedListener listener to handle success or failure of the trailer logon process
     */
    public AddTrailerByTrailerNameManagementWorker(ContextWrapper _context, IOnTrailerLoginFinishedListener _onLoginFinishedListener) {
        super(_context);
        this.onTrailerLoginFinishedListener = _onLoginFinishedListener;
        // Called after the listener is stored. The task list does not depend on constructor
        // arguments.
        this.initTasks();
    }

    /**
     * Initialization of processing steps to add a trailer or loadcarrier by the trailer name
     */
    private void initTasks() {
        // A fixed eight steps, so each step advances the bar by 12.5%, e.g. step 3 of 8 shows
        // 38%. The connection check and the input check run before GetVehicleLoginByNameTask, and
        // a failure in either ends the run.
        this.tasks = new ArrayList<>();
        tasks.add(new CheckInternetConnectionLoginTask());
        tasks.add(new CheckUserVehicleInputLoginTask());
        tasks.add(new GetVehicleLoginByNameTask());
        tasks.add(new CheckVehicleSubtypeAllowedTask());
        tasks.add(new CheckNameAlreadyUsedTask());
        tasks.add(new CheckVehicleCapacityTask());
        // The capacity check runs again after LoadTrailerConfigLoginTask as well as before it.
        tasks.add(new LoadTrailerConfigLoginTask());
        tasks.add(new CheckVehicleCapacityTask());
    }


    /**
     * Returns the desired default timeout for login exception dialogs
     *
     * @return the timeout for the login exception dialog
     */
    @Override
    protected int getLoginExceptionDialogTimeout() {
        // Replaces the base value of -1 for the error dialog shown when not in silent mode.
        return 10000;
    }

    /**
     * Returns the title for the login exception dialog
     *
     * @return the title to be shown for the login exception dialog
     */
    @Override
    protected String getLoginExceptionTitle() {
        return context.getString(R.string.error_at_login_via_pin);
    }

    /**
     * Returns the progress dialog title
     *
     * @return the progress dialog title
     */
    @Override
    public String getProgressDialogTitle() {
        return context.getString(R.string.driver_management_add_codriver);
    }

    /**
     * Notifies the listener of a login exception
     *
     * @param e is the occurred exception
     */
    @Override
    protected void onLoginException(LoginException e) {
        this.onTrailerLoginFinishedListener.loginFailed(e, this);
    }

    /**
     * Notifies the listener of login success
     *
     * @param loginData is the login data that holds the resolved vehicle data
     */
    @Override
    protected void onTaskFinished(LoginData loginData) {
        final Vehicle vehicle = loginData.resolvedVehicle;
        // No listener call when no vehicle was resolved.
        if (vehicle != null)
            this.onTrailerLoginFinishedListener.onLoginFinished(loginData.resolvedVehicle, loginData.vehicleManagementDataUsedForCapacityCheck);
    }
}
