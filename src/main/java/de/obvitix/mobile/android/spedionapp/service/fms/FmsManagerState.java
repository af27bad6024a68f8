package de.obvitix.mobile.android.spedionapp.service.fms;

import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.states.BluetoothState;
import de.obvitix.mobile.android.spedionapp.service.device.wifi.WifiConnectionState;

import java.io.Serializable;

/**
 * Connection state of the FMS manager as shown on the info and workshop screens. Managers without
 * WLAN leave wifiConnectionState null.
 */
public class FmsManagerState implements Serializable {

    private static final long serialVersionUID = -4160218311640924185L;

    public BluetoothState bluetoothState;
    public FmsManagerInternalState fmsManagerState;
    public WifiConnectionState wifiConnectionState;

    public FmsManagerState(BluetoothState bluetoothState, FmsManagerInternalState fmsManagerState) {
        this.bluetoothState = bluetoothState;
        this.fmsManagerState = fmsManagerState;
    }
}
