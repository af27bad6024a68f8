/*
 * Composite filter that runs its filters in the order they were added. Each filter gets the same
 * previous record and the output of the filter before it, and the last output is returned. With no
 * filters the new record comes back unchanged. Statistics are exposed through a
 * FilterStatisticList built on the same list instance that add and remove modify.
 */
package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import de.obvitix.mobile.android.spedionapp.service.fms.data.FmsData;
import de.obvitix.mobile.android.spedionapp.service.fms.event.IFmsEventPubisher;

import java.util.ArrayList;
import java.util.List;

public class FmsDataFilterList extends AbstractFmsDataFilter {

    private final List<IFmsDataFilter> filters = new ArrayList<>();
    private final FilterStatisticList filterStatisticList = new FilterStatisticList(filters);

    //region Constructor
//******************************************************************************
    public FmsDataFilterList(IFmsEventPubisher pubisher) {
        super(pubisher);
    }

    //endregion

    //region Add/ Remove
//******************************************************************************
    public void add(IFmsDataFilter filter) {
        // Duplicates are not checked, so a filter added twice runs twice per record.
        filters.add(filter);
    }

    public void remove(IFmsDataFilter filter) {
        // Removes only the first matching entry, as judged by equals.
        filters.remove(filter);
    }

    //endregion

    //region FmsDataFilter overrides
//******************************************************************************

    @Override
    public FmsData filter(FmsData previousFmsData, FmsData newFmsData) {
        FmsData filtered = newFmsData;
        for (IFmsDataFilter fmsDataFilter : filters) {
            // Once a filter rejects, it returns the previous record, and later filters then
            // compare the previous record with itself. For example, the acceleration filter then
            // sees a speed change of 0 and passes it.
            filtered = fmsDataFilter.filter(previousFmsData, filtered);
        }
        return filtered;
    }

    @Override
    public FilterStatistic getStatistic() {
        return filterStatisticList;
    }

    @Override
    public FmsDataFilterType getType() {
        return FmsDataFilterType.FmsDataFilterList;
    }

    //endregion
}
