/*
 * Login step that fails with the wrong-vehicle message unless the vehicle PIN read via NFC or the
 * one entered by the user passes the inherited isValidUserInput check; the inherited
 * fixUserInputString is applied to the login data first.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;

public class CheckUserVehicleInputLoginTask extends AbstractLoginTask {

    @Override
    public void cancel() {

    }

    @Override
    public void doTask(LoginData data, ContextWrapper context,
                       IProgressUpdater updater) throws LoginException {

        // clean string
        fixUserInputString(data);

        // do nothing if there is a nfcVehiclePin already set
        if (!isValidUserInput(data.nfcVehiclePin)
                && !isValidUserInput(data.enteredVehiclePin)) {
            // Either source is enough: an invalid NFC PIN is accepted when the entered one is
            // valid, and the reverse.
            throw new LoginException(
                    context.getString(R.string.lbl_login_error_text_wrong_vehicle));
        }
    }

    @Override
    public String getShortDescription(ContextWrapper context) {
        return context.getString(R.string.lbl_login_task_ckeck_vehicle_pin);
    }

}
