package de.obvitix.mobile.android.spedionapp.service.communication.rest.exceptions;

import android.content.Context;

/**
 * A failed call of the web service. It carries the error code (the code of the server's error
 * result, the HTTP status, or one of the client's own codes such as 10002 for an unreachable
 * server and 99999 for a general failure) and whether trying again, possibly with the next
 * web service URL, can help.
 */
public class RestfulSimpexException extends RuntimeException {

    private static final long serialVersionUID = 5817013294430571142L;

    /**
     * Extra error details of the server's error result, if it sent any.
     */
    public String additionalErrorInfos;

    private final boolean temporaryFailure;

    private final int errorCode;

    public RestfulSimpexException(String message, Throwable cause, boolean temporaryFailure, int errorCode) {
        super(message, cause);
        this.temporaryFailure = temporaryFailure;
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * The text to show to the user: a localized one for the errors the app knows, else the
     * message.
     */
    public String getTranslatedMessage(Context context) {
        return RestfulSimpexExceptionTranslator.translate(context, this);
    }

    public boolean isTemporaryFailure() {
        return temporaryFailure;
    }
}
