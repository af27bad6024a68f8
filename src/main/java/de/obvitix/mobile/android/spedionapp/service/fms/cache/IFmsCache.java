package de.obvitix.mobile.android.spedionapp.service.fms.cache;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;

/**
 * Keeps the latest FMS values across restarts of the app.
 */
public interface IFmsCache {

    FmsData loadFmsData();

    void saveFmsData(FmsData fmsData);

    void reset();
}
