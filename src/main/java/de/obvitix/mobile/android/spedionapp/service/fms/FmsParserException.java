package de.obvitix.mobile.android.spedionapp.service.fms;

/**
 * A data block of the adapter does not follow its format.
 */
public class FmsParserException extends Exception {

    private static final long serialVersionUID = 3617029862313488921L;

    public FmsParserException(String message) {
        super(message);
    }

    public FmsParserException(String message, Throwable cause) {
        super(message, cause);
    }
}
