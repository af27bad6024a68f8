/*
 * Shared base for the login steps, with helpers that the concrete tasks call from doTask. It turns
 * empty PIN strings into null and validates PINs without logging their values.
 * RestfulSimpexException failures become LoginException messages for the login flow.
 * makeRestfulSimpexRequestsWithRetries runs one REST call against successive webservices until one
 * succeeds or a failure is not temporary. waitUntilAllMessagesSendToService blocks the caller
 * until the data-service queue is empty.
 */
package de.obvitix.mobile.android.spedionapp.ui.login.tasks;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.RestfulSimpexClient;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.ui.login.IDataServiceProviderAccessor;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginData;
import de.obvitix.mobile.android.spedionapp.ui.login.LoginException;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.strings.MessageFormatWithQuoteEscaping;

public abstract class AbstractLoginTask implements ILoginTask {


    /**
     * Empty strings become null, so later checks only need a null test to detect a missing driver
     * or vehicle PIN.
     */
    protected void fixUserInputString(LoginData loginData) {
        if (loginData.enteredDriverPin != null && loginData.enteredDriverPin.equals(""))
            loginData.enteredDriverPin = null;
        if (loginData.enteredVehiclePin != null && loginData.enteredVehiclePin.equals(""))
            loginData.enteredVehiclePin = null;
    }

    //fehlermeldung, wenn vorhanden in eine login exception wrappen
    protected boolean handleRestfulSimpexException(RestfulSimpexException restfulSimpexException, ContextWrapper contextWrapper) throws LoginException {
        // Logs and throws when an exception is given, and returns true only when it is null, which
        // makes this overload usable as a "nothing was thrown" test.
        if (restfulSimpexException != null) {
            LogEx.e(restfulSimpexException);
            throw new LoginException(restfulSimpexException.getTranslatedMessage(contextWrapper), restfulSimpexException);
        }
        return true;
    }

    /**
     * Formats the translated message with the given arguments and does not log. Unlike the other
     * overload, it returns false when no exception is given.
     */
    protected boolean handleRestfulSimpexException(RestfulSimpexException restfulSimpexException, ContextWrapper contextWrapper, Object... messages) throws LoginException {
        if (restfulSimpexException != null) {
            throw new LoginException(MessageFormatWithQuoteEscaping.format(restfulSimpexException.getTranslatedMessage(contextWrapper),messages), restfulSimpexException);
        }
        return false;
    }

    protected boolean isValidUserInput(String pin) {
        // Logs only whether a PIN is present and never its value.
        LogEx.v("Pin = " + (pin == null ? "null" : "<hidden>"));
        if (pin == null) return false;
        return !pin.equals("");
    }


    /**
     * Attempts the call once per configured webservice and returns on the first success. A
     * non-temporary failure stops the loop at once. With three webservices where the first two
     * fail temporarily and the third succeeds, the method returns normally. If the first failure
     * is permanent, its translated message is thrown.
     */
    public void makeRestfulSimpexRequestsWithRetries(LoginData loginData, ContextWrapper contextWrapper, IRestfulSimpexCaller caller) throws LoginException {
        RestfulSimpexClient restfulSimpexClient = RestfulSimpexClient.createClient(contextWrapper);
        RestfulSimpexException lastRestfulSimpexException = null;

        for (int count = 0; count < restfulSimpexClient.NrOfWebservices(); count++) {
            try {
                caller.makeRestfulSimpexCall(loginData, restfulSimpexClient);
                return;
            } catch (RestfulSimpexException restfulSimpexException) {
                lastRestfulSimpexException = restfulSimpexException;
                if (!restfulSimpexException.isTemporaryFailure()) {
                    break;
                }
            }
        }
        // lastRestfulSimpexException is still null only when the loop never ran, for example with
        // zero webservices. In that case the helper returns true and a generic vehicle login error
        // with an "unknown" argument is thrown.
        if (handleRestfulSimpexException(lastRestfulSimpexException, contextWrapper)) {
            throw new LoginException(MessageFormatWithQuoteEscaping.format(contextWrapper.getString(R.string.lbl_login_error_text_vehicle), contextWrapper.getString(R.string.boolean_unkown)));
        }
    }

    /**
     * Polls the queue every 100 ms for as long as messages remain, with no upper time limit. An
     * interrupt ends the wait early and leaves messages possibly still queued.
     */
    public void waitUntilAllMessagesSendToService(IDataServiceProviderAccessor dataServiceProviderAccessor) {
        while (dataServiceProviderAccessor.hasMsgInQueue()) {
            //wait for all messages to be send to the service
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
                break;
            }
        }
    }

}
