package de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions;

/**
 * The web service could not be reached (connection, socket, SSL or timeout failure; codes 10002
 * to 10005).
 */
public class WebServiceNotReachableRestfulSimpexException extends RestfulSimpexException {

    private static final long serialVersionUID = 4470938457710617043L;

    public WebServiceNotReachableRestfulSimpexException(String message, Throwable cause, boolean temporaryFailure, int errorCode) {
        super(message, cause, temporaryFailure, errorCode);
    }
}
