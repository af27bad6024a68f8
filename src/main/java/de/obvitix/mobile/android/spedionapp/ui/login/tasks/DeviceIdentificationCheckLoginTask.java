/*
 * Login step that fails when no unique device ID can be obtained, using an error text in which the
 * app name is replaced through the company branding helper.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.util.info.DeviceInfoHelper;
import de.obvitix.mobile.android.spedionapp.util.theme.CompanyBrandingHelper;

public class DeviceIdentificationCheckLoginTask extends AbstractLoginTask {


    @Override
    public void cancel() {

    }

    @Override
    public void doTask(LoginData data, ContextWrapper context,
                       IProgressUpdater updater) throws LoginException {

        String uniqueDeviceID = DeviceInfoHelper.getUniqueDeviceID(context);

        // Only a null ID fails; the ID's content is not checked. Nothing else is stored or
        // changed, so a passing check has no side effects on the login data.
        if(uniqueDeviceID == null)
            throw new LoginException(
                    CompanyBrandingHelper.replaceAppName(context, R.string.login_check_device_id_is_null_error));
    }

    @Override
    public String getShortDescription(ContextWrapper context) {
        return context.getString(R.string.login_check_device_id_desc);
    }

}
