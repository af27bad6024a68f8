/*
 * Copies a fuel-related value into the electric remaining-charge field for vehicles whose
 * telematics report battery level in diesel fields, then zeroes those diesel fields. The mode
 * comes either from the constructor or from a stored preference string, which falls back to
 * Disabled when missing or unknown. Conversion runs only when the remaining-charge field is still
 * null and the mode is not Disabled. The converter also names the total-fuel filters that callers
 * should switch off, since converted data carries zero total fuel.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.converter;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.FmsDataFilterType;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.List;

public final class DieselToElectricVehicleFmsDataConverter implements IFmsDataConverter
{
    public static final Companion Companion = new Companion();
    public static final int $stable = 0;

    /**
     * Fixed at construction; changing the preference later has no effect on an existing instance.
     */
    private final DieselToElectricVehicleFmsDataConverterMode mode;

    /**
     * Converter to read diesel values to electric vehicle data field
     */
    public DieselToElectricVehicleFmsDataConverter(DieselToElectricVehicleFmsDataConverterMode mode) {
        this.mode = mode;
    }

    public DieselToElectricVehicleFmsDataConverter(ContextWrapper ctx) {
        this(Companion.loadModeFromPrefs(ctx));
    }

    @Override
    public boolean isEnabled() {
        // Every mode except Disabled counts as enabled, including modes whose source value turns
        // out to be absent.
        return mode != DieselToElectricVehicleFmsDataConverterMode.Disabled;
    }

    /**
     * Mutates the passed object in place; FuelLevel2 becomes null while the other fields become 0.
     */
    private final void clearDieselData(FmsData fmsData)
    {
        fmsData.Fuel_Level = 0;
        fmsData.FuelLevel2 = null;
        fmsData.AftertreatmentDieselExhaustFluidTankLevel = 0;
        fmsData.Total_Fuel_Consumption = 0;
    }

    @Override
    public FmsData convert(FmsData fmsData)
    {
        // A value already present in the remaining-charge field is kept and the diesel fields are
        // left untouched.
        if(fmsData.ElectricVehicleRemainingChargePercentage == null) {
            if(isEnabled())
            {
                // Zero counts as missing for Fuel_Level and the AdBlue level, so a fuel level of 0
                // leaves the charge field null; FuelLevel2 is used whenever it is non-null, even
                // when it is 0.
                if(mode == DieselToElectricVehicleFmsDataConverterMode.FuelLevelMode && fmsData.Fuel_Level > 0)
                {
                    fmsData.ElectricVehicleRemainingChargePercentage = fmsData.Fuel_Level;
                }
                else if(mode == DieselToElectricVehicleFmsDataConverterMode.FuelLevelAdBlueMode && fmsData.AftertreatmentDieselExhaustFluidTankLevel > 0)
                {
                    fmsData.ElectricVehicleRemainingChargePercentage = fmsData.AftertreatmentDieselExhaustFluidTankLevel;
                }
                else if(mode == DieselToElectricVehicleFmsDataConverterMode.FuelLevel2Mode && fmsData.FuelLevel2 != null)
                {
                    fmsData.ElectricVehicleRemainingChargePercentage = fmsData.FuelLevel2;
                }
                // Runs for every enabled mode even when no value was copied, so the diesel fields
                // are cleared in either case.
                clearDieselData(fmsData);
            }
        }
        return fmsData;
    }

    @Override
    public List<FmsDataFilterType> getListOfFmsDataFiltersToDisable()
    {
        // These filters all act on total fuel, which clearDieselData sets to 0 on converted data.
        return kotlin.collections.CollectionsKt.listOf(new FmsDataFilterType[]{FmsDataFilterType.ZeroTotalFuelFmsDataFilter,
                FmsDataFilterType.ZeroTotalFuelIfAvailableFmsDataFilter,
                FmsDataFilterType.JumpingTotalFuelFmsDataFilter});
    }

    public final DieselToElectricVehicleFmsDataConverterMode getMode() {
        return mode;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Reads the preference as an enum constant name; matching is exact and case-sensitive, as
         * with Enum.valueOf.
         */
        private final DieselToElectricVehicleFmsDataConverterMode loadModeFromPrefs(ContextWrapper ctx)
        {
            String dieselToKwPercentageMode = PrefsHelper.loadPref(ctx, "FMS_CONVERT_DIESEL_TO_ELECTRIC_VEHICLE_VALUES");
            if(dieselToKwPercentageMode != null)
            {
                try
                {
                    // For example, the stored string "FuelLevel2Mode" selects that mode, while
                    // "fuelLevel2Mode" throws, is logged, and ends in Disabled.
                    return DieselToElectricVehicleFmsDataConverterMode.valueOf(dieselToKwPercentageMode);
                }
                catch (IllegalArgumentException e)
                {
                    LogEx.e("Invalid DieselToElectricVehicleFmsDataConverterMode found: " + dieselToKwPercentageMode, e);
                }
            }
            return DieselToElectricVehicleFmsDataConverterMode.Disabled;
        }
    }
}
