package de.obvitix.mobile.android.spedionapp.service.fms;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;

/**
 * Receives the FMS values of an IFmsManager.
 */
public interface IFmsDataListener {

    /**
     * Called with every accepted value, and with the last value (possibly null) once it timed out.
     */
    void onFmsDataChange(FmsData fmsData);

    /**
     * Called when no data arrived within the FMS data timeout.
     */
    void onFmsDataTimeout();
}
