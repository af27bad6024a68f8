package de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions;

/**
 * A message could not be written as XML, or the web service's answer was not of the expected
 * type. Without an explicit flag it is not temporary.
 */
public class ParsingErrorRestfulSimpexException extends RestfulSimpexException {

    private static final long serialVersionUID = -1590893522371655419L;

    public ParsingErrorRestfulSimpexException(String message, Throwable cause, boolean temporaryFailure, int errorCode) {
        super(message, cause, temporaryFailure, errorCode);
    }

    public ParsingErrorRestfulSimpexException(String message, int errorCode) {
        this(message, null, false, errorCode);
    }
}
