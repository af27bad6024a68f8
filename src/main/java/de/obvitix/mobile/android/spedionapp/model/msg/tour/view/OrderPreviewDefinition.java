/*
 * Describes how one order preview is drawn (icon, colours, padding, title template and its
 * ViewDefinitionEntry list) and, through an optional OrderMatching rule, which orders it applies
 * to. PlaceViewDefinition keeps only definitions for which hasMatching is true, asks each one's
 * isMatch to choose, and falls back to DEFAULT when the config supplies nothing.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.match.OrderMatching;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.edit.scanner.OrderScanResult;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderPreviewDefinition {

    /**
     * Built once in the static block with three STRING entries. The instance is shared and
     * mutable, so changing its list changes the fallback for every caller.
     */
    public static OrderPreviewDefinition DEFAULT;

    static {
        DEFAULT = new OrderPreviewDefinition();
        DEFAULT.entrysOfOrderPreview = new ArrayList<>();
        DEFAULT.entrysOfOrderPreview.add(new ViewDefinitionEntry("A"));
        DEFAULT.entrysOfOrderPreview.add(new ViewDefinitionEntry("P"));
        DEFAULT.entrysOfOrderPreview.add(new ViewDefinitionEntry("CNT"));
    }

    @Attribute(name = "icon", required = false)
    public String icon;

    @Attribute(required = false)
    public String iconBackgroundColor;

    @Attribute(required = false)
    public String iconTextColor;

    @Attribute(required = false)
    public String iconText;

    @Attribute(required = false)
    public String backgroundColor;

    @Attribute(required = false)
    public Integer paddingLeftInDp;

    @Attribute(name = "orderPreviewElementTitle", required = false)
    public String orderPreviewElementTitle;

    /**
     * Optional. When it is absent, hasMatching is false and isMatch returns false.
     */
    @Element(name = "Matching", required = false)
    private OrderMatching matching;

    /**
     * Inline list: ViewDefinitionEntry elements sit directly under this element with no wrapper.
     * It stays null when none are given.
     */
    @ElementList(entry = "ViewDefinitionEntry", inline = true, required = false)
    public List<ViewDefinitionEntry> entrysOfOrderPreview;

    public boolean hasMatching() {
        return matching != null;
    }

    /**
     * Passes a new, empty OrderScanResult on each call and returns false when there is no rule.
     */
    public boolean isMatch(Order order, Place place, TourMessage tour, ContextWrapper context) {
        if (matching != null)
            return matching.isMatch(order, place, tour, new OrderScanResult(), context, null);
        else
            return false;
    }

}
