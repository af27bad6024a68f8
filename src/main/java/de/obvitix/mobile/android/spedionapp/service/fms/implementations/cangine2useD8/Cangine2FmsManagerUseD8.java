package de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2useD8;

import de.obvitix.mobile.android.spedionapp.service.dataprocessing.logic.IMainProcessingLogic;
import de.obvitix.mobile.android.spedionapp.service.device.bluetooth.lowenergy.IBluetoothLowEnergyScanner;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FMSManagerType;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.FmsDataFilterType;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.FmsFilterDefinition;
import de.obvitix.mobile.android.spedionapp.service.fms.implementations.cangine2.Cangine2FmsManager;

/**
 * Cangine2 manager for trucks without usable FMS: speed, odometer and engine speed are taken from
 * the tachograph's D8 values the adapter also delivers.
 */
public class Cangine2FmsManagerUseD8 extends Cangine2FmsManager {

    public Cangine2FmsManagerUseD8(IMainProcessingLogic callbackManager, IBluetoothLowEnergyScanner bluetoothLeScanner) {
        super(callbackManager, false, bluetoothLeScanner);
    }

    /**
     * As for the WLAN managers with D8: the zero-value FMS filters are replaced by the D8 variant.
     * Runs from the superclass constructor, so it reads no fields.
     */
    @Override
    protected void addFmsDataFilters(FmsFilterDefinition fmsFilterDefinition) {
        if (fmsFilterDefinition != null && fmsFilterDefinition.FilterList != null) {
            fmsFilterDefinition.FilterList.remove(FmsDataFilterType.AllFMSDataZeroFmsDataFilter.name());
            fmsFilterDefinition.FilterList.remove(FmsDataFilterType.ZeroTotalFuelFmsDataFilter.name());
            fmsFilterDefinition.FilterList.remove(FmsDataFilterType.ZeroEngineHoursFmsDataFilter.name());
            fmsFilterDefinition.FilterList.remove(FmsDataFilterType.ZeroOdometerFmsDataFilter.name());
            fmsFilterDefinition.FilterList.add(0, FmsDataFilterType.AllD8DataZeroFmsDataFilter.name());
        }
        super.addFmsDataFilters(fmsFilterDefinition);
    }

    /**
     * Marks the data before the filters run, so they already judge the D8 values.
     */
    @Override
    protected FmsData convertFmsData(FmsData fmsData) {
        FmsData converted = super.convertFmsData(fmsData);
        if (converted != null) {
            converted.useD8Values = true;
        }
        return converted;
    }

    @Override
    public FMSManagerType getType() {
        return FMSManagerType.Cangine2FmsManagerUseD8;
    }
}
