package de.obvitix.mobile.android.spedionapp.model.tire;

/**
 * Where the tire data comes from: the FMS adapter, a tire sensor system over Bluetooth, or the
 * web service.
 */
public enum TireInfoSource {
    FMS,
    BLUETOOTH,
    BACKEND
}
