package de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions;

/**
 * The web service answered with an error result (its description and code).
 */
public class ErrorResultRestfulSimpexException extends RestfulSimpexException {

    private static final long serialVersionUID = -2374021645216391907L;

    public ErrorResultRestfulSimpexException(String description, int code, boolean recoverable) {
        super(description, null, recoverable, code);
    }
}
