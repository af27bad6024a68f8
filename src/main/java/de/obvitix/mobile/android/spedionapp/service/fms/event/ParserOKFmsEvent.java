package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * A data block of the adapter was parsed.
 */
public class ParserOKFmsEvent implements IFmsEvent {

    private static final long serialVersionUID = 2971430165145328235L;
}
