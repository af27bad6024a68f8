package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * No valid D8 (tachograph) data in the received FMS data.
 */
public class D8DataFailureFmsEvent implements IFmsEvent {

    private static final long serialVersionUID = 294342561739907682L;
}
