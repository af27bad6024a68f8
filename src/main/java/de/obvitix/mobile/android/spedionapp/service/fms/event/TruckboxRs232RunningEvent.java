package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * The RS232 test of the TruckBox hardware test is running.
 */
public class TruckboxRs232RunningEvent implements IFmsEvent {

    private static final long serialVersionUID = 4069961822004860543L;
}
