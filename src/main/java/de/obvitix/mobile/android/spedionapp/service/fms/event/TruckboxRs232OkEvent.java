package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * The RS232 test of the TruckBox hardware test passed.
 */
public class TruckboxRs232OkEvent implements IFmsEvent {

    private static final long serialVersionUID = 4022830977232681999L;
}
