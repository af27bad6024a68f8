/*
 * Stand-in for uk.co.alt236.bluetoothlelib (Bluetooth LE library for Android), which no Maven
 * registry serves.
 */
package uk.co.alt236.bluetoothlelib.device.beacon;

public enum BeaconType {
    NOT_A_BEACON, IBEACON
}
