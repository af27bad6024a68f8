package de.obvitix.mobile.android.spedionapp.service.fms.converter;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.filter.FmsDataFilterType;

import java.util.List;

/**
 * convert may change its argument in place and return the same object, as
 * DieselToElectricVehicleFmsDataConverter does.
 */
public interface IFmsDataConverter {
    /**
     * Return true if the converter is enabled
     */
    boolean isEnabled();
    /**
     * Converts the given fmsData
     */
    FmsData convert(FmsData fmsData);

    /**
     * Returns the list of FmsDataFilterType which should be disabled
     */
    List<FmsDataFilterType> getListOfFmsDataFiltersToDisable();
}
