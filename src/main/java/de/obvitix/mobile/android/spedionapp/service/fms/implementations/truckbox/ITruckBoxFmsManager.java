package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox;

import de.obvitix.mobile.android.spedionapp.service.device.wifi.truckbox.TruckboxWifiUnlockState;
import de.obvitix.mobile.android.spedionapp.service.fms.IFmsManager;

/**
 * An FMS manager connected to a TruckBox, with the box actions of the control centre and the
 * maintenance commands.
 */
public interface ITruckBoxFmsManager extends IFmsManager {

    /**
     * Asks the box for its log; it arrives as a TruckboxLogDataEvent and is sent to the server.
     */
    void requestTruckBoxLogfiles();

    void rebootTruckbox();

    /**
     * Asks the box for its configuration, which is sent to the server as a log file.
     */
    void readConfigAndSendAsLogFile();

    /**
     * @param newConfig the configuration as JSON
     */
    void writeConfig(String newConfig);

    TruckboxWifiUnlockState getTruckboxWifiUnlockState();
}
