package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * The TruckBox has a current GNSS position.
 */
public class TruckboxGPSOKEvent implements IFmsEvent {

    private static final long serialVersionUID = 2272663191387654103L;
}
