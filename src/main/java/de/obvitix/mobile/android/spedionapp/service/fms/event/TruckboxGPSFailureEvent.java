package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * The TruckBox has no current GNSS position. msg carries the number of satellites when the fix
 * time is current but the position is missing; otherwise it is null.
 */
public class TruckboxGPSFailureEvent implements IFmsEvent {

    private static final long serialVersionUID = -5096384016520474730L;

    public String msg;
}
