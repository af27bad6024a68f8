package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;

/**
 * Checks a new FMS sample against the previous one.
 */
public interface IFmsDataFilter {

    /**
     * @return newFmsData if it is accepted (possibly corrected), otherwise previousFmsData
     */
    FmsData filter(FmsData previousFmsData, FmsData newFmsData);

    FilterStatistic getStatistic();

    FmsDataFilterType getType();
}
