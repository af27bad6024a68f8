package de.obvitix.mobile.android.spedionapp.service.communication.rest;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions.RestfulSimpexException;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

/**
 * Logs failed web service calls to the log and to the log file "WebserviceErrorLog.txt", with the
 * error code and whether the failure is temporary when it is a RestfulSimpexException.
 */
public class WebserviceErrorLogger {

    public static void logError(String informationText, Exception exception) {
        String log = informationText + " - " + exception.getClass().getSimpleName();
        if (exception instanceof RestfulSimpexException) {
            RestfulSimpexException restfulSimpexException = (RestfulSimpexException) exception;
            log += " Code=" + restfulSimpexException.getErrorCode() + " temporary=" + restfulSimpexException.isTemporaryFailure();
        }
        log += ": " + exception.getMessage();
        LogEx.e(log, exception);
        LogFileWriter.writeLog(log, "WebserviceErrorLog.txt");
    }
}
