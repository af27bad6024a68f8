package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * The digital input 3 test of the TruckBox hardware test is running.
 */
public class TruckboxDin3RunningEvent implements IFmsEvent {

    private static final long serialVersionUID = 4080591857570500146L;
}
