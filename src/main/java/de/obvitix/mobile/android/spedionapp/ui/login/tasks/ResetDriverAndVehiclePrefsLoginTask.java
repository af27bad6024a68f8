/*
 * Runs one login step that sends a ResetDriverAndVehiclePrefsProcessBundle to the data service
 * through the accessor. It then blocks until every queued message has been handed to the service.
 * Later tasks therefore start only after the reset request has been passed on.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.bundle.process.ResetDriverAndVehiclePrefsProcessBundle;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;

    public class ResetDriverAndVehiclePrefsLoginTask extends AbstractLoginTask {

        IDataServiceProviderAccessor dataServiceProviderAccessor;

        public ResetDriverAndVehiclePrefsLoginTask(IDataServiceProviderAccessor dataServiceProviderAccessor) {
            this.dataServiceProviderAccessor = dataServiceProviderAccessor;
        }

        @Override
        public String getShortDescription(ContextWrapper context) {
            return context.getString(R.string.lbl_login_task_reset_drive_and_rest_times);
        }

        @Override
        public void cancel() {
        }

        @Override
        public void doTask(LoginData loginData, ContextWrapper context, IProgressUpdater progressUpdater) {
            ResetDriverAndVehiclePrefsProcessBundle resetDriverAndVehiclePrefsProcessBundle = new ResetDriverAndVehiclePrefsProcessBundle();
            dataServiceProviderAccessor.sendProcessBundle(resetDriverAndVehiclePrefsProcessBundle.buildBundle());
            // Blocking here keeps the task from finishing while the bundle is still waiting in the
            // queue.
            waitUntilAllMessagesSendToService(dataServiceProviderAccessor);
        }
    }
