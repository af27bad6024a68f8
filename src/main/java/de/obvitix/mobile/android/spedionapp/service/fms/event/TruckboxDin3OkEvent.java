package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * The digital input 3 test of the TruckBox hardware test passed.
 */
public class TruckboxDin3OkEvent implements IFmsEvent {

    private static final long serialVersionUID = 886685147142491006L;
}
