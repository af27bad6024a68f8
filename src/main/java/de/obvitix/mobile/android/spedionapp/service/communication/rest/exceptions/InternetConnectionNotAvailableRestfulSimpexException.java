package de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions;

/**
 * The device has no network connection, so the web service was not called. Code 10001 ranks it
 * before the connection failures of the client (10002 to 10005).
 */
public class InternetConnectionNotAvailableRestfulSimpexException extends RestfulSimpexException {

    private static final long serialVersionUID = -6318412066372906655L;

    public static final int ERROR_CODE = 10001;

    public InternetConnectionNotAvailableRestfulSimpexException() {
        super("Keine Internetverbindung vorhanden.", null, true, ERROR_CODE);
    }
}
