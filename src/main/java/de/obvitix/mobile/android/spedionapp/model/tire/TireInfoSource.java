package de.obvitix.mobile.android.spedionapp.model.tire;

/**
 * Where the tire data comes from: the FMS adapter, a tire sensor system over Bluetooth, or the
 * web service.
 */
public enum TireInfoSource {
    FMS,
    BLUETOOTH,
    BACKEND;

    /**
     * The constant with that name, or defaultValue for null or an unknown name.
     */
    public static TireInfoSource valueOf(String name, TireInfoSource defaultValue) {
        for (TireInfoSource source : values()) {
            if (source.name().equals(name)) {
                return source;
            }
        }
        return defaultValue;
    }
}
