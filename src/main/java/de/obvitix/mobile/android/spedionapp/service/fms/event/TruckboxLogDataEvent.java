package de.obvitix.mobile.android.spedionapp.service.fms.event;

/**
 * Log text the TruckBox sent on request.
 */
public class TruckboxLogDataEvent implements IFmsEvent {

    private static final long serialVersionUID = 4025713398127460982L;

    public final String truckboxLog;

    public TruckboxLogDataEvent(String truckboxLog) {
        this.truckboxLog = truckboxLog;
    }
}
