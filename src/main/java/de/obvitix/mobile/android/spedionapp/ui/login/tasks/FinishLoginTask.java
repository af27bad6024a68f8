/*
 * Final login step. It requires a vehicle, a driver and a customer to be loadable from
 * preferences, then registers the customer and vehicle ID with the application object. It marks
 * the user as signed in and sets the exit action to show the dashboard. It then waits, through the
 * inherited helper, until pending messages have reached the service.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Customer;
import de.obvitix.mobile.android.spedionapp.model.data.Driver;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.ui.ExtendedObvitixApplication;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginExitAction;
import de.obvitix.mobile.android.spedionapp.util.log.CrashHandler;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

public class FinishLoginTask extends AbstractLoginTask {

    IDataServiceProviderAccessor dataServiceProviderAccessor;

    public FinishLoginTask(IDataServiceProviderAccessor dataServiceProviderAccessor) {
        this.dataServiceProviderAccessor = dataServiceProviderAccessor;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void doTask(LoginData data, ContextWrapper context,
                       IProgressUpdater updater) throws LoginException {

        //Check login valid and throw exception if not
        if (!isLoginValid(context))
            throw new LoginException(
                    context.getString(R.string.login_check_login_is_not_valid));

        // Registration failures are logged and ignored, so a failure here never stops the sign-in
        // below.
        try {
            ExtendedObvitixApplication.getInstance().addCustomer();
            ExtendedObvitixApplication.getInstance().addVehicleId();
        }catch(Exception ex){
            LogEx.e(ex);
        }

        // mark as signed in;
        PrefsHelper.savePref(context, "SIGNEDIN", "true");
        // Both flags are saved before the wait below, so the user already counts as signed in
        // while messages are still being sent.
        PrefsHelper.savePref(context, "ACTION_CHOOSER_CURRENTLY_IN_USE","false");

        data.loginExitAction = LoginExitAction.ShowDashBoard;

        waitUntilAllMessagesSendToService(dataServiceProviderAccessor);
    }

    /**
     * Loads each object from preferences; if any is null, a crash-handler report states which of
     * the three were present, e.g. "Vehicle=true; Driver=false; Customer=true", and false is
     * returned.
     */
    private boolean isLoginValid(ContextWrapper context)
    {
        Vehicle vehicle = Vehicle.loadFromPreference(context);
        Driver driver = Driver.loadFromPreference(context);
        Customer customer = Customer.loadFromPreference(context);

        boolean isValid = (vehicle != null && driver != null && customer != null);
        if(!isValid)
        {
            Exception ex = new Exception("FinishLoginTask " + "Login is not valid" +
                    ". Vehicle="+(vehicle != null) + "; Driver="+(driver != null) + "; Customer="+(customer != null));
            CrashHandler.getInstance().logException(ex);
        }

        return isValid;
    }

    @Override
    public String getShortDescription(ContextWrapper context) {
        return context.getString(R.string.lbl_login_task_finish);
    }
}
