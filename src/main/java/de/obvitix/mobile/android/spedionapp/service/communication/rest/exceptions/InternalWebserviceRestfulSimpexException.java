package de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions;

/**
 * The web service failed on its side (an HTTP error status, an unusable answer) or the call
 * failed for another reason. Without an explicit flag it counts as temporary.
 */
public class InternalWebserviceRestfulSimpexException extends RestfulSimpexException {

    private static final long serialVersionUID = 8150418826305219570L;

    public InternalWebserviceRestfulSimpexException(String message, Throwable cause, boolean temporaryFailure, int errorCode) {
        super(message, cause, temporaryFailure, errorCode);
    }

    public InternalWebserviceRestfulSimpexException(String message, Throwable cause, int errorCode) {
        this(message, cause, true, errorCode);
    }

    public InternalWebserviceRestfulSimpexException(String message, int errorCode) {
        this(message, null, true, errorCode);
    }
}
