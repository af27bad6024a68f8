package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * The CAN loop test of the TruckBox hardware test is running.
 */
public class TruckboxCANTestRunningEvent implements IFmsEvent {

    private static final long serialVersionUID = 1144510906530030134L;
}
