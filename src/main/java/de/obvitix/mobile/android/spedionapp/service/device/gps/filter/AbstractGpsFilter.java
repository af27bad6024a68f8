/*
 * Base for XML-configured GPS filters: subclasses decide in isMatchingForDevice whether they apply
 * to the running device, and algo is what GpsFilterConfig returns when one does.
 */
package de.obvitix.mobile.android.spedionapp.service.device.gps.filter;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.data.MatchResult;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementUnion;

public abstract class AbstractGpsFilter {
    /**
     * Simple XML picks the algorithm class by child element name; with neither element present,
     * algo stays null.
     */
    @ElementUnion({
            @Element(name = "NoGpsFilterAlgorithm", required = false, type = NoGpsFilterAlgorithm.class),
            @Element(name = "RadiusBasedGpsFilterAlgorithm", required = false, type = RadiusBasedGpsFilterAlgorithm.class),
    })
    private IGpsFilterAlgorithm algo;

    public AbstractGpsFilter()
    {

    }

    abstract public MatchResult isMatchingForDevice(Context ctx);

    public IGpsFilterAlgorithm getAlgo() {
        return algo;
    }

    public void setAlgo(IGpsFilterAlgorithm algo) {
        this.algo = algo;
    }
}
