/*
 * Root of the GPS filter XML, holding an optional default filter and an inline list of
 * hardware-specific filters. getMatchingFilter returns the algorithm of the first listed filter
 * matching the device, otherwise the default filter's algorithm, otherwise a new
 * NoGpsFilterAlgorithm.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps.filter;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.ElementListUnion;
import org.simpleframework.xml.Root;

@Root(name = "GpsFilterConfig")
public class GpsFilterConfig {
    @Element(name = "DefaultFilter", required = false)
    private DefaultFilter defaultFilter;

    @ElementListUnion({
            @ElementList(inline = true, name = "HardwareSpecificFilter", required = false, type = HardwareSpecificFilter.class)
    })
    private List<AbstractGpsFilter> filters;

    public GpsFilterConfig()
    {
        //general constructor for simple framework
    }

    public List<AbstractGpsFilter> getFilters() {
        return filters;
    }

    public IGpsFilterAlgorithm getMatchingFilter(final Context contextWrapper) {
        if(getFilters() != null) {
            for (AbstractGpsFilter filter : getFilters()) {

                // First match wins, so list order sets priority; the matching filter's algo is
                // returned even when it is null.
                if (filter.isMatchingForDevice(contextWrapper).isMatch()) {
                    LogEx.v("FilterMatched: " + filter + ", " + filter.getAlgo() );
                    return filter.getAlgo();
                }
            }
        }

        if(defaultFilter != null && defaultFilter.getAlgo() != null) {
            LogEx.v("DefaultFilterMatched ");
            return defaultFilter.getAlgo();
        }

        LogEx.v("NoFilterMatched ");
        // A new instance per call, reached when no listed filter matched and there is no default
        // algorithm.
        return new NoGpsFilterAlgorithm();
    }
}
