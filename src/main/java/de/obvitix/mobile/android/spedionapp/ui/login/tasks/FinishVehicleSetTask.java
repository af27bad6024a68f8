/*
 * Final step of a vehicle-only setup: it saves the resolved vehicle, if any, to preferences, sets
 * the exit action to the vehicle login screen and waits, through the inherited helper, until
 * pending messages have reached the service. Unlike FinishLoginTask it checks nothing and sets no
 * signed-in flag.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.Vehicle;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginExitAction;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

public class FinishVehicleSetTask extends AbstractLoginTask {

    IDataServiceProviderAccessor dataServiceProviderAccessor;

    public FinishVehicleSetTask(IDataServiceProviderAccessor dataServiceProviderAccessor) {
        this.dataServiceProviderAccessor = dataServiceProviderAccessor;
    }

    @Override
    public void cancel() {

    }

    @Override
    public void doTask(LoginData data, ContextWrapper context,
                       IProgressUpdater updater) {


        Vehicle vehicleToSetupSet = data.resolvedVehicle;
        // A null resolved vehicle leaves the stored vehicle untouched; the exit action is set
        // either way.
        if (vehicleToSetupSet != null)
        {
            vehicleToSetupSet.saveAsPreference(context);
        }

        data.loginExitAction = LoginExitAction.ShowVehicleLogin;


        waitUntilAllMessagesSendToService(dataServiceProviderAccessor);

        LogEx.d("Login finished");
    }

    @Override
    public String getShortDescription(ContextWrapper context) {
        return context.getString(R.string.lbl_login_task_finish);
    }
}
