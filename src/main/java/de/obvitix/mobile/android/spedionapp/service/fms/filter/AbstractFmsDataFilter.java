/*
 * Base class for FMS data filters. It gives each filter a FilterStatistic, whose start time and
 * name are set at construction, and an event publisher that subclasses reach through
 * getEventPubisher. It also provides logFilterdEntry, which subclasses call when they reject a
 * record. getType() is called from the constructor before subclass fields are initialised, so
 * implementations must return a value without relying on instance state.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import de.obvitix.mobile.android.base.util.log.LogFileWriter;
import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;
import de.obvitix.mobile.base.utils.datetime.DateUtilities;

public abstract class AbstractFmsDataFilter implements IFmsDataFilter {

    public static final String FILTER_LOG_FILE_DIR = "/Fms/";
    public static final String FILTER_LOG_FILE_NAME = "FilterLog.txt";

    private final IFmsEventPubisher errorEventPubisher;

    protected final FilterStatistic filterStatistic = new FilterStatistic();

    //region Constructor
//******************************************************************************
    public AbstractFmsDataFilter(IFmsEventPubisher errorEventPubisher) {
        filterStatistic.startTime = DateUtilities.getActDateTime();
        filterStatistic.filterName = getType().toString();
        this.errorEventPubisher = errorEventPubisher;
    }

    //endregion

    //region Helper
//******************************************************************************

    protected IFmsEventPubisher getEventPubisher() {
        return errorEventPubisher;
    }

    @Override
    public FilterStatistic getStatistic() {
        return filterStatistic;
    }

    protected void logFilterdEntry(FmsData invalidDbgFmsData) {
        if (invalidDbgFmsData != null) {
            // Only non-null records are counted. A null record is logged as a warning and does not
            // change the statistic.
            filterStatistic.filterCount++;
            String msg = "Filtered FmsData by Filter " + getType().name() + " : " + invalidDbgFmsData.RAW_STRING_FROM_FMS;
            LogEx.w(msg);
            // The file log gets every 30th filtered record (counts 30, 60, 90 and so on) to limit
            // file growth. Records rejected by the acceleration filter are never written to the
            // file, only to the warning log.
            if (filterStatistic.filterCount % 30 == 0 && getType() != FmsDataFilterType.AccelerationFmsDataFilter)
                LogFileWriter.write("Filtered FmsData by Filter " + getType().name() + " Count = " + filterStatistic.filterCount + "  : " + invalidDbgFmsData.RAW_STRING_FROM_FMS, FILTER_LOG_FILE_DIR, FILTER_LOG_FILE_NAME);
        } else {
            LogEx.w("Filtered FmsData by Filter is null");
        }
    }
    //endregion
}
