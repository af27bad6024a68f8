package de.obvitix.mobile.android.spedionapp.ui.trailer.registration;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AutomaticTrailerAttachmentSource;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.trailer.IOnTrailerLoginFinishedListener;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task.CheckNameAlreadyUsedTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task.CheckVehicleCapacityTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task.CheckVehicleSubtypeAllowedTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task.RemoveManuallyAddedTrailerTask;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;

/**
 * Trailer Management Worker
 *
 * @see AbstractTrailerManagementWorker
 */
public class AddAlreadyResolvedTrailerOrLoadCarrierManagementWorker extends AbstractTrailerManagementWorker {

    /**
     * Listener to handle success or failure of the trailer logon process
     */
    private final IOnTrailerLoginFinishedListener onTrailerLoginFinishedListener;
    /**
     * Attachment source handed to the task that removes manually added trailers
     */
    private final AutomaticTrailerAttachmentSource automaticTrailerAttachmentSource;

    /**
     * @param _context                    is the current application context
     * @param _onLoginFinishedListener    listener to handle success or failure of the trailer logon process
     * @param _overrideAttachedTrailers   flag to indicate if manually added trailers should be removed
     * @param _bundlePublisher            is the current bundle publisher
     * @param _trailerAttachmentOperation is the automatic trailer attachment source
     */
    public AddAlreadyResolvedTrailerOrLoadCarrierManagementWorker(ContextWrapper _context, IOnTrailerLoginFinishedListener _onLoginFinishedListener, boolean _overrideAttachedTrailers, IBundlePublisher _bundlePublisher, AutomaticTrailerAttachmentSource _trailerAttachmentOperation) {
        super(_context);
        this.onTrailerLoginFinishedListener = _onLoginFinishedListener;
        // Must be assigned before initTasks, which passes it to the removal task.
        this.automaticTrailerAttachmentSource = _trailerAttachmentOperation;

        this.initTasks(_overrideAttachedTrailers, _bundlePublisher, _context);
    }

    /**
     * Initialization of processing steps to add an already resolved trailer or load carrier
     *
     * @param _overrideAttachedTrailers   flag to indicate if manually added trailers should be removed
     * @param _bundlePublisher            is the current bundle publisher
     * @param _context                    is the current application context
     */
    private void initTasks(boolean _overrideAttachedTrailers, IBundlePublisher _bundlePublisher, ContextWrapper _context) {
        // This worker has no lookup or connection step. It only checks the vehicle already held in
        // the login data passed to executeTask.
        this.tasks = new ArrayList<>();

        tasks.add(new CheckNameAlreadyUsedTask());
        tasks.add(new CheckVehicleSubtypeAllowedTask());
        // Inserted before the capacity check, so that check runs after the removal. The flag
        // changes the step count from 3 to 4, and with it the progress percentages.
        if (_overrideAttachedTrailers)
            tasks.add(new RemoveManuallyAddedTrailerTask(_bundlePublisher, _context, this.automaticTrailerAttachmentSource));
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
        // No listener call when no vehicle was resolved, so the listener hears of neither success
        // nor failure in that case.
        if (loginData.resolvedVehicle != null) {
            try {
                // A listener exception is logged here and does not reach onPostExecute.
                this.onTrailerLoginFinishedListener.onLoginFinished(loginData.resolvedVehicle, loginData.vehicleManagementDataUsedForCapacityCheck);
            } catch (final Exception e) {
                LogEx.e(e);
            }
        }
    }
}
