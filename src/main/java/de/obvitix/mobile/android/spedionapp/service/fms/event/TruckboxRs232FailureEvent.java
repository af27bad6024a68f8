package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * The RS232 test of the TruckBox hardware test failed.
 */
public class TruckboxRs232FailureEvent implements IFmsEvent {

    private static final long serialVersionUID = 453137346140017695L;
}
