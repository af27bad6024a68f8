/*
 * Resolves the vehicle for a login through the REST client, from a typed vehicle PIN or else an
 * NFC vehicle PIN, and stores it in loginData.resolvedVehicle. Before any call it resets a
 * preference flag about loading open texts and tour messages after login, and logs that reset to a
 * separate log file. The retry loop works like the driver task: attempts repeat once per web
 * service only while temporary failures are thrown, and the last failure goes to the inherited
 * handler.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.service.dataprocessing.DataProcessingService;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

public class RegisterVehicleLoginTask extends AbstractLoginTask {

    IDataServiceProviderAccessor dataServiceProviderAccessor;

    public RegisterVehicleLoginTask(IDataServiceProviderAccessor dataServiceProviderAccessor) {
        this.dataServiceProviderAccessor = dataServiceProviderAccessor;
    }

    @Override
    public String getShortDescription(ContextWrapper context) {
        return context.getString(R.string.lbl_login_task_register_vehicle);
    }

    @Override
    public void cancel() {
    }

    @Override
    public void doTask(LoginData loginData, ContextWrapper context, IProgressUpdater progressUpdater) throws LoginException {
        LogFileWriter.writeLog("Reset IS_LOADING_OF_OPEN_TEXT_AND_TOUR_MSG_AFTER_LOGIN_DONE in LoginTask", "GetOpenTextAndTourMsgsLog.txt");
        // Written through the data processing service's context rather than the passed one, and
        // before the lookup, so the flag is reset even when the vehicle lookup later fails.
        PrefsHelper.savePref(DataProcessingService.getDataprocessingContextWrapper(), "IS_LOADING_OF_OPEN_TEXT_AND_TOUR_MSG_AFTER_LOGIN_DONE", "false");
        RestfulSimpexException restEx = null;
        RestfulSimpexClient restClient = RestfulSimpexClient.createClient(context);
        for (int i = 0; i < restClient.NrOfWebservices(); i++) {
            try {
                // check if a pin was used
                if (loginData.enteredVehiclePin != null) {
                    loginData.resolvedVehicle = restClient.setVehicle(loginData.enteredVehiclePin, context);
                    if (loginData.resolvedVehicle != null) {
                        // Everything alright... nothing more to do
                        return;
                    } else {
                        // LoginException is not a RestfulSimpexException, so this leaves the loop
                        // at once instead of triggering a retry.
                        throw new LoginException(MessageFormatWithQuoteEscaping.format(context.getString(R.string.lbl_login_error_text_vehicle), "Resolved vehicle is null."));
                    }
                } else if (loginData.nfcVehiclePin != null) {
                    try {
                        loginData.resolvedVehicle = restClient.setVehicleByNfc(loginData.nfcVehiclePin, context);
                    } catch (RestfulSimpexException e) {
                        // NFC failures are handled here with the tag value as message argument,
                        // then the task returns without a retry, and resolvedVehicle keeps its
                        // earlier value.
                        handleRestfulSimpexException(e, context, new Object[]{loginData.nfcVehiclePin});
                    }
                    return;
                } else {
                    return;
                }
            } catch (RestfulSimpexException e) {
                restEx = e;
                if (!e.isTemporaryFailure()) {
                    break;
                }
            }
        }
        if (!handleRestfulSimpexException(restEx, context)) {
            // The original exception is attached as the cause, while the message fills in the
            // fixed reason "unknown".
            throw new LoginException(MessageFormatWithQuoteEscaping.format(context.getString(R.string.lbl_login_error_text_vehicle), "unknown"), restEx);
        }
    }
}
