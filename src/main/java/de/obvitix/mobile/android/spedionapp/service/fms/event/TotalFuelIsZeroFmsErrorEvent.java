package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * The received total fuel is 0, so the data was rejected.
 */
public class TotalFuelIsZeroFmsErrorEvent implements IFmsEvent {

    private static final long serialVersionUID = 703410776740494758L;
}
