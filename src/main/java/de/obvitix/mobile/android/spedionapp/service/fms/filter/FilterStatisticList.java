package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import java.util.List;

/**
 * Statistic of a filter list: the statistics of its filters, one block per filter.
 */
public class FilterStatisticList extends FilterStatistic {

    private final List<IFmsDataFilter> filters;

    /**
     * The list is read on each call, so filters added later are included.
     */
    public FilterStatisticList(List<IFmsDataFilter> filters) {
        this.filters = filters;
    }

    @Override
    public int getTotalFilterCount() {
        int count = 0;
        for (IFmsDataFilter filter : filters) {
            count += filter.getStatistic().getTotalFilterCount();
        }
        return count;
    }

    @Override
    public String toString() {
        StringBuilder s = new StringBuilder("FilterStat Total=" + getTotalFilterCount());
        for (IFmsDataFilter filter : filters) {
            s.append("\n").append(filter.getStatistic().toString());
        }
        return s.toString();
    }
}
