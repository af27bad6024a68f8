package de.obvitix.mobile.android.spedionapp.service.fms;

/**
 * What the FMS manager itself is doing, next to the state of its connection.
 */
public enum FmsManagerInternalState {
    DISABLED,
    THREAD_STOPPED,
    THREAD_RUNNING,
    NO_BLUETOOTH_MAC_DEFINED,
    WIFI_BASED,
    GPS_BASED
}
