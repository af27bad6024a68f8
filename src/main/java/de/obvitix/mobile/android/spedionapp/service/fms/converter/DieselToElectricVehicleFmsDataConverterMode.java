package de.obvitix.mobile.android.spedionapp.service.fms.converter;

import ba.a_2;
import ba.b_2;

/**
 * The constant names are what the preference stores. Disabled turns the converter off.
 */
public enum DieselToElectricVehicleFmsDataConverterMode {
    Disabled,
    FuelLevelMode,
    FuelLevel2Mode,
    FuelLevelAdBlueMode;

    private static final a_2 $ENTRIES = b_2.a(values());

    public static a_2 getEntries() {
        return $ENTRIES;
    }
}
