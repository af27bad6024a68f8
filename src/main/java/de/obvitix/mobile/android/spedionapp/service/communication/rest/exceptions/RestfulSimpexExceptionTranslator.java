package de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.R;

/**
 * Knows which error codes of the web service are worth another try, and the localized texts for
 * the errors the app has its own text for.
 */
public class RestfulSimpexExceptionTranslator {

    /**
     * The server's error result code for an unknown driver PIN, card or tag.
     */
    public static final int ERROR_CODE_UNKNOWN_DRIVER = 486;

    /**
     * The server's error result code for an unknown vehicle PIN or tag.
     */
    public static final int ERROR_CODE_UNKNOWN_VEHICLE = 487;

    /**
     * Server-side failures (5xx) and the connection failures of the client (10002 to 10005) may
     * pass; every other code (a refusal of the server) comes again on a retry.
     */
    public static boolean isRecoverableError(int code) {
        return (code >= 500 && code < 600) || (code >= 10002 && code <= 10005);
    }

    /**
     * The localized text for a missing connection and for unknown driver or vehicle; any other
     * exception keeps its message.
     */
    public static String translate(Context context, RestfulSimpexException exception) {
        if (exception instanceof InternetConnectionNotAvailableRestfulSimpexException) {
            return context.getString(R.string.InternetNotAvailable);
        }
        switch (exception.getErrorCode()) {
            case ERROR_CODE_UNKNOWN_DRIVER:
                return context.getString(R.string.lbl_login_error_text_wrong_driver);
            case ERROR_CODE_UNKNOWN_VEHICLE:
                return context.getString(R.string.lbl_login_error_text_wrong_vehicle);
            default:
                return exception.getMessage();
        }
    }
}
