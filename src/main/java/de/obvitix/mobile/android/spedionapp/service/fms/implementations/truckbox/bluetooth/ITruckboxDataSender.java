package de.obvitix.mobile.android.spedionapp.service.fms.implementations.truckbox.bluetooth;

/**
 * Sends one message (a JSON line) to the TruckBox.
 */
public interface ITruckboxDataSender {

    void sendDataToBox(String data);
}
