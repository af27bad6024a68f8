package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * The D8 test of the TruckBox hardware test is running.
 */
public class TruckboxD8TestRunningEvent implements IFmsEvent {

    private static final long serialVersionUID = 2849078203972927706L;
}
