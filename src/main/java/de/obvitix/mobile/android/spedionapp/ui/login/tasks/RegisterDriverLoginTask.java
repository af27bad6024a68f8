/*
 * Resolves the driver for a login by calling the REST client with whichever credential LoginData
 * holds, checked in order: typed PIN, card DIN, then NFC PIN. The result is stored in
 * loginData.resolvedDriver for later tasks. The loop repeats a lookup once per configured web
 * service, but only while the client throws temporary failures. A non-temporary failure ends the
 * loop, and the last caught exception goes to the inherited handler, which becomes a
 * LoginException when the handler returns false.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.data.DriverLoginType;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.IProgressUpdater;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

public class RegisterDriverLoginTask extends AbstractLoginTask {

    IDataServiceProviderAccessor dataServiceProviderAccessor;

    public RegisterDriverLoginTask(IDataServiceProviderAccessor dataServiceProviderAccessor) {
        this.dataServiceProviderAccessor = dataServiceProviderAccessor;
    }

    @Override
    public String getShortDescription(ContextWrapper context) {
        return context.getString(R.string.lbl_login_task_register_driver);
    }

    @Override
    public void cancel() {
    }

    /**
     * Used only after a PIN lookup. A null driver becomes a LoginException whose message is the
     * localized driver error text with the reason filled in.
     */
    private void checkResolvedDriver(LoginData loginData, ContextWrapper context) throws LoginException {
        LogEx.v("Do Driver check");
        if (loginData.resolvedDriver == null) {
            throw new LoginException(MessageFormatWithQuoteEscaping.format(context.getString(R.string.lbl_login_error_text_driver),
                    "Resolved driver is null."));
        }
    }

    @Override
    public void doTask(LoginData loginData, ContextWrapper context, IProgressUpdater progressUpdater) throws LoginException {
        RestfulSimpexException restEx = null;
        RestfulSimpexClient restClient = RestfulSimpexClient.createClient(context);
        // Runs one attempt per web service the client reports. Every successful path returns, so a
        // later pass happens only after a temporary RestfulSimpexException: with three services
        // and two temporary failures, the third attempt still runs.
        for (int i = 0; i < restClient.NrOfWebservices(); i++) {
            try {
                // check if a PIN was used
                if (loginData.enteredDriverPin != null && !loginData.enteredDriverPin.equals("")) {
                    // Not wrapped in its own catch, so a RestfulSimpexException here reaches the
                    // outer catch and can be retried on the next pass.
                    loginData.resolvedDriver = restClient.setDriver(loginData.enteredDriverPin);
                    checkResolvedDriver(loginData, context);
                    return;
                }
                // check if a DIN was used
                if (loginData.readDriverDin != null && !loginData.readDriverDin.equals("")) {
                    // DIN failures are handled right here with the DIN as message argument, and
                    // the method then returns, so this path is never retried by the loop.
                    try {
                        loginData.resolvedDriver = restClient.setDriverByDin(loginData.readDriverDin);
                        if (loginData.resolvedDriver != null) {
                            // Records that the driver came from a card, so later steps can tell
                            // how the login happened; the NFC path below does the same with a tag
                            // login type.
                            loginData.resolvedDriver.loginType = DriverLoginType.AutomaticallyByDriverCard;
                        }
                    } catch (RestfulSimpexException e) {
                        handleRestfulSimpexException(e, context, new Object[]{loginData.readDriverDin});
                    }
                    return;
                }
                // check if a NFC Pin was used
                if (loginData.nfcDriverPin != null && !loginData.nfcDriverPin.equals("")) {
                    try {
                        loginData.resolvedDriver = restClient.setDriverByNFC(loginData.nfcDriverPin, context);
                        if (loginData.resolvedDriver != null) {
                            loginData.resolvedDriver.loginType = DriverLoginType.AutomaticallyByTag;
                        }
                    } catch (RestfulSimpexException e) {
                        handleRestfulSimpexException(e, context, new Object[]{loginData.nfcDriverPin});
                    }
                    return;
                }
                // With no credential present there is nothing to resolve, and resolvedDriver keeps
                // whatever value it already had.
                return;
            } catch (RestfulSimpexException e) {
                restEx = e;
                if (!e.isTemporaryFailure()) {
                    break;
                }
            }
        }
        // Reached only after at least one caught exception. The handler gets the last one seen;
        // when it reports that exception as not handled, its message is wrapped into the localized
        // driver error.
        if (!handleRestfulSimpexException(restEx, context)) {
            String message = MessageFormatWithQuoteEscaping.format(
                    context.getString(R.string.lbl_login_error_text_driver), restEx.getMessage());
            throw new LoginException(message);
        }
    }
}
