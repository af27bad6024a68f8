package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * The received odometer is 0, so the data was rejected.
 */
public class OdometerIsZeroFmsErrorEvent implements IFmsEvent {

    private static final long serialVersionUID = 1011146545943186059L;
}
