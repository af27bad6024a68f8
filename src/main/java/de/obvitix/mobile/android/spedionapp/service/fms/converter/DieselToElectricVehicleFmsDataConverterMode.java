/*
 * Selects which diesel field, if any, DieselToElectricVehicleFmsDataConverter copies into
 * remaining charge; Disabled turns conversion off.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.converter;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DieselToElectricVehicleFmsDataConverterMode {
    Disabled,
    FuelLevelMode,
    FuelLevel2Mode,
    FuelLevelAdBlueMode;

    /**
     * Holds all four constants in declaration order.
     */
    private static final EnumEntries<DieselToElectricVehicleFmsDataConverterMode> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DieselToElectricVehicleFmsDataConverterMode> getEntries() {
        return $ENTRIES;
    }
}
