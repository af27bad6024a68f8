package de.obvitix.mobile.android.spedionapp.service.fms.filter;

/**
 * The filters an FMS filter definition can name; the name is what the definition holds.
 */
public enum FmsDataFilterType {
    NullFmsDataFilter,
    AccelerationFmsDataFilter,
    AllD8DataZeroFmsDataFilter,
    AllFMSDataZeroFmsDataFilter,
    D8DataCheckFmsDataFilter,
    JumpingOdometerFmsDataFilter,
    JumpingTotalFuelFmsDataFilter,
    UseGpsTimeFmsDataFilter,
    ZeroEngineHoursFmsDataFilter,
    ZeroOdometerFmsDataFilter,
    ZeroTotalFuelFmsDataFilter,
    ZeroTotalFuelIfAvailableFmsDataFilter,
    FmsDataFilterList
}
