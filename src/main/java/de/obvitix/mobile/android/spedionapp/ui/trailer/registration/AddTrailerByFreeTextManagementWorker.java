package de.obvitix.mobile.android.spedionapp.ui.trailer.registration;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.trailer.IOnTrailerLoginFinishedListener;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task.CheckNameAlreadyUsedTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task.CheckVehicleCapacityTask;

import java.util.ArrayList;

/**
 * Trailer Management Worker
 *
 * @see AbstractTrailerManagementWorker
 */
public class AddTrailerByFreeTextManagementWorker extends AbstractTrailerManagementWorker {

    /**
     * Listener to handle success or failure of the trailer logon process
     */
    private final IOnTrailerLoginFinishedListener onTrailerLoginFinishedListener;

    /**
     * @param _context                 is the current application context
     * @param _onLoginFinishedListener listener to handle success or failure of the trailer logon process
     */
    public AddTrailerByFreeTextManagementWorker(ContextWrapper _context, IOnTrailerLoginFinishedListener _onLoginFinishedListener) {
        super(_context);
        this.onTrailerLoginFinishedListener = _onLoginFinishedListener;
        // Called after the listener is stored, though the tasks here need no constructor
        // arguments.
        this.initTasks();
    }

    /**
     * Initialization of processing steps to add a trailer or load carrier via a free input
     */
    private void initTasks() {
        // Two steps with no connection check or lookup, so progress moves 0%, 50%, 100%. The
        // capacity check runs before the name check.
        this.tasks = new ArrayList<>();

        tasks.add(new CheckVehicleCapacityTask());
        tasks.add(new CheckNameAlreadyUsedTask());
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
        return context.getString(R.string.error_at_login_trailer_general);
    }

    /**
     * Returns the progress dialog title
     *
     * @return the progress dialog title
     */
    @Override
    public String getProgressDialogTitle() {
        return context.getString(R.string.login_trailer_or_loadcarrier);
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
        // Unlike the other workers, there is no null check on resolvedVehicle and no try/catch.
        // The listener receives the value as it is, and its exceptions are not caught here.
        this.onTrailerLoginFinishedListener.onLoginFinished(loginData.resolvedVehicle, loginData.vehicleManagementDataUsedForCapacityCheck);
    }
}
