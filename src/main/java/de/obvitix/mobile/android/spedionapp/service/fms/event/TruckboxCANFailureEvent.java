package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * The CAN loop test of the TruckBox hardware test failed.
 */
public class TruckboxCANFailureEvent implements IFmsEvent {

    private static final long serialVersionUID = 4598171341329745164L;
}
