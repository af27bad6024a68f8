package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * The CAN loop test of the TruckBox hardware test passed.
 */
public class TruckboxCANOKEvent implements IFmsEvent {

    private static final long serialVersionUID = 4582640123381026853L;
}
