package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * The D8 test of the TruckBox hardware test failed.
 */
public class TruckboxD8FailureEvent implements IFmsEvent {

    private static final long serialVersionUID = 1975953109534456326L;
}
