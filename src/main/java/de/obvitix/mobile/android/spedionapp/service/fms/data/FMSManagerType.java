package de.obvitix.mobile.android.spedionapp.service.fms.data;

/**
 * The FMS manager implementations. The name is what the FMS_MANAGER_TYPE preference holds; the
 * UseD8 variants take speed, distance and engine speed from the tachograph (D8) instead of the
 * CAN bus, the UseGps variants take the speed from GPS.
 */
public enum FMSManagerType {
    NoneFmsManager,
    GpsBasedFmsManager,
    AltitudeDifferenceTestFmsManager,
    Cangine2FmsManager,
    Cangine2FmsManagerUseD8,
    Cangine2FmsManagerUseGps,
    PritaliaFmsManager,
    PritaliaFmsManagerUseD8,
    TruckBoxFmsManagerBluetooth,
    TruckBoxFmsManagerBluetoothUseD8,
    TruckBoxFmsManagerBluetoothUseGps,
    TruckBoxFmsManagerWlan,
    TruckBoxFmsManagerWlanUseD8,
    TruckBoxFmsManagerWlanUseGps
}
