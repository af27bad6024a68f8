package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * The D8 test of the TruckBox hardware test passed.
 */
public class TruckboxD8OKEvent implements IFmsEvent {

    private static final long serialVersionUID = 3939777215154620302L;
}
