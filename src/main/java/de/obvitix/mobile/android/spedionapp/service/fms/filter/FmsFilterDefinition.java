package de.obvitix.mobile.android.spedionapp.service.fms.filter;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * The FMS_FILTER_DEFINITION setting: the names of the filters (FmsDataFilterType) to apply, in
 * order. Example: {@code <FmsFilterDefinition><FilterList><Filter>ZeroOdometerFmsDataFilter</Filter></FilterList></FmsFilterDefinition>}.
 */
@Root(name = "FmsFilterDefinition", strict = false)
public class FmsFilterDefinition {

    @ElementList(name = "FilterList", entry = "Filter", required = false)
    public List<String> FilterList = new ArrayList<>();
}
