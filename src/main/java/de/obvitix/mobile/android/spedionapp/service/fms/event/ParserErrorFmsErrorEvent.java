package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * A data block of the adapter could not be parsed.
 */
public class ParserErrorFmsErrorEvent implements IFmsEvent {

    private static final long serialVersionUID = 52615432318988637L;
}
