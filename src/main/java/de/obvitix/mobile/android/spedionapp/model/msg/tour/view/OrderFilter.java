/*
 * Wraps a named order filter read from XML and hands the match decision to its OrderMatching rule;
 * PlaceViewDefinition picks the filter flagged as the default.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.match.OrderMatching;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderFilter implements Serializable {

    private static final long serialVersionUID = 8541221527807203302L;

    @Attribute
    public String name;

    /**
     * The Matching element is required by the XML mapping, because required defaults to true, yet
     * isMatch still guards against null.
     */
    @Element(name = "Matching")
    private OrderMatching matching;

    @Attribute(required = false)
    public boolean isEnabledAsDefault = false;

    /**
     * Returns false without a rule. Otherwise each call passes a new, empty OrderScanResult and
     * null as the last argument, so no scan state carries over between calls.
     */
    public boolean isMatch(Order order, Place place, TourMessage tour, ContextWrapper wrapper) {
        if (matching != null)
            return matching.isMatch(order, place, tour, new OrderScanResult(), wrapper, null);
        else
            return false;
    }

}
