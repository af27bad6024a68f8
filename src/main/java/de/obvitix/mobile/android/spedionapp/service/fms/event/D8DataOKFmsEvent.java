package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * Valid D8 (tachograph) data was received.
 */
public class D8DataOKFmsEvent implements IFmsEvent {

    private static final long serialVersionUID = 3210060643420382661L;
}
