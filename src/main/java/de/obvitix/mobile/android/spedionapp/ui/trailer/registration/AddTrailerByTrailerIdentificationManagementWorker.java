package de.obvitix.mobile.android.spedionapp.ui.trailer.registration;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.model.trailermanagement.AutomaticTrailerAttachmentSource;
import de.obvitix.mobile.android.spedionapp.ui.IBundlePublisher;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.tasks.CheckInternetConnectionLoginTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.IOnTrailerLoginFinishedListener;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task.CheckNameAlreadyUsedTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task.CheckVehicleCapacityTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task.CheckVehicleSubtypeAllowedTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task.GetVehicleLoginByIdentificationTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task.LoadTrailerConfigLoginTask;
import de.obvitix.mobile.android.spedionapp.ui.trailer.registration.task.RemoveManuallyAddedTrailerTask;

import java.util.ArrayList;

/**
 * Trailer Management Worker
 *
 * @see AbstractTrailerManagementWorker
 */
public class AddTrailerByTrailerIdentificationManagementWorker extends AbstractTrailerManagementWorker {

    /**
     * Listener to handle success or failure of the trailer logon process
     */
    private final IOnTrailerLoginFinishedListener onTrailerLoginFinishedListener;
    /**
     * Indicator whether manually added trailers should be overridden
     */
    private final boolean overrideManuallyAddedTrailers;
    /**
     * Bundle publisher handed to the task that removes manually added trailers
     */
    private IBundlePublisher bundlePublisher;
    /**
     * Attachment source handed to the task that removes manually added trailers
     */
    private final AutomaticTrailerAttachmentSource automaticTrailerAttachmentSource;

    /**
     * @param _context                   is the current application context
     * @param _onLoginFinishedListener   listener to handle success or failure of the trailer logon process
     * @param _overrideAttachedTrailers  flag to indicate if manually added trailers should be removed
     * @param _bundle                    is the current bundle publisher
     * @param _trailerAttachmentOperator is the automatic trailer attachment source
     */
    public AddTrailerByTrailerIdentificationManagementWorker(ContextWrapper _context, IOnTrailerLoginFinishedListener _onLoginFinishedListener, boolean _overrideAttachedTrailers, IBundlePublisher _bundle, AutomaticTrailerAttachmentSource _trailerAttachmentOperator) {
        super(_context);
        this.onTrailerLoginFinishedListener = _onLoginFinishedListener;
        // All constructor arguments are stored before initTasks because it reads these fields to
        // build the removal task.
        this.overrideManuallyAddedTrailers = _overrideAttachedTrailers;
        this.bundlePublisher = _bundle;
        this.automaticTrailerAttachmentSource = _trailerAttachmentOperator;
        this.initTasks();
    }

    /**
     * Initialization of processing steps to add a trailer or loadcarrier by the trailer identification number
     */
    private void initTasks() {
        // A failing step ends the run, so the connection check guards every later step. The
        // subtype, name and capacity checks come after GetVehicleLoginByIdentificationTask.
        this.tasks = new ArrayList<>();
        tasks.add(new CheckInternetConnectionLoginTask());
        tasks.add(new GetVehicleLoginByIdentificationTask());
        tasks.add(new CheckVehicleSubtypeAllowedTask());
        tasks.add(new CheckNameAlreadyUsedTask());
        // Adds a step, making 8 steps instead of 7. It sits before the first capacity check.
        if (this.overrideManuallyAddedTrailers) {
            tasks.add(new RemoveManuallyAddedTrailerTask(this.bundlePublisher, this.context, this.automaticTrailerAttachmentSource));
        }
        // The capacity check runs twice, once before and once after LoadTrailerConfigLoginTask.
        tasks.add(new CheckVehicleCapacityTask());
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
        return context.getString(R.string.error_at_login_via_trailer_id);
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
        final Vehicle vehicle = loginData.resolvedVehicle;
        // No listener call when no vehicle was resolved.
        if (vehicle != null)
            this.onTrailerLoginFinishedListener.onLoginFinished(loginData.resolvedVehicle, loginData.vehicleManagementDataUsedForCapacityCheck);
    }
}
