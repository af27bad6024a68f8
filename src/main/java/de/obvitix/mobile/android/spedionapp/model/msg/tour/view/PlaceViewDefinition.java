/*
 * Holds the XML configuration of a place view: entries to show, extra address entries, order
 * preview definitions, order filters, sections and grouping. Callers resolve the preview for an
 * order with getOrderPreviewDefinition, build its heading with getOrderPreviewElementTitle, and
 * read the default filter and the flags through the other getters. The mapping is non-strict, so
 * unknown XML is ignored, and attributes missing from the XML keep the values set in the
 * constructor.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.R;
import de.obvitix.mobile.android.spedionapp.model.base.LanguageTranslator;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.ValueByXmlAttributeSelectorWithTranslation;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.XmlValueBaseFormater;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "PlaceViewDefinition", strict = false)
public class PlaceViewDefinition {

    public static final String DEFAULT_PLACE_VIEW_DEFINTION = "Default";

    @Attribute(required = false)
    public String name;

    @Attribute(required = false)
    public boolean showCounter;

    @Attribute(required = false)
    public String title;

    @Attribute(required = false)
    private boolean showOrderPreviewElementTitle;

    @Attribute(required = false)
    public boolean showScrollToTopButton;

    /**
     * Translated fallback for the element title. It is used only when the chosen preview
     * definition has no title template of its own.
     */
    @Attribute(required = false)
    private String orderPreviewElementName;

    /**
     * Read by getOrderPreviewTitle. getOrderPreviewElementTitle declares a local variable with the
     * same name, which hides this field inside that method.
     */
    @Attribute(required = false)
    private String orderPreviewTitle;

    @Attribute(required = false)
    public boolean isOrderSearchEnabled;

    @ElementList(name = "EntrysToShow", required = false)
    public List<ViewDefinitionEntry> entrysToShow;

    @ElementList(name = "AdditionalAddressEntrys", required = false)
    public List<ViewDefinitionEntry> additionalAddressEntrys;

    @Element(name = "EntrysOfOrderPreview", required = false)
    public OrderPreviewDefinition defaultOrderPreviewDefinition;

    /**
     * Checked in list order before defaultOrderPreviewDefinition. Entries without a Matching
     * element are never chosen.
     */
    @ElementList(entry = "EntrysOfOrderPreview", name = "SpecialOrderPreviewDefinitions", required = false)
    public List<OrderPreviewDefinition> specialOrderPreviewDefinitions;

    @ElementList(name = "OrderFilters", required = false)
    public List<OrderFilter> orderFilters;

    @ElementList(name = "PlaceViewSectionList", required = false)
    public List<PlaceViewSection> placeViewSectionList;

    @Element(name = "OrderGrouping", required = false)
    public OrderGrouping orderGrouping;

    /**
     * These defaults survive deserialization when an attribute is missing.
     * showOrderPreviewElementTitle starts true while the other flags start false, and
     * placeViewSectionList starts as an empty list rather than null.
     */
    public PlaceViewDefinition() {
        placeViewSectionList = new ArrayList<>();
        name = DEFAULT_PLACE_VIEW_DEFINTION;
        showCounter = false;
        title = null;
        showOrderPreviewElementTitle = true;
        showScrollToTopButton = false;
        isOrderSearchEnabled = false;
    }

    /**
     * Returns the first filter in list order that is flagged isEnabledAsDefault. Returns null when
     * no filter is flagged or the list is absent.
     */
    public OrderFilter getDefaultOrderFilter() {
        if (orderFilters != null) {
            for (OrderFilter filter : orderFilters) {
                if (filter.isEnabledAsDefault)
                    return filter;
            }
        }
        return null;
    }

    /**
     * Resolution order: first the special definition with a matching rule that accepts the order,
     * then the default element, then the shared OrderPreviewDefinition.DEFAULT, which also logs an
     * error.
     */
    public OrderPreviewDefinition getOrderPreviewDefinition(Order order, Place place, TourMessage tour, ContextWrapper context) {
        if (specialOrderPreviewDefinitions != null && specialOrderPreviewDefinitions.size() > 0) {
            Iterable<OrderPreviewDefinition> definitionsWithMatch = CollectionHelper.filter(specialOrderPreviewDefinitions, orderPreviewDefinition -> orderPreviewDefinition.hasMatching());
            for (OrderPreviewDefinition definition : definitionsWithMatch) {
                if (definition.isMatch(order, place, tour, context)){
                    return definition;
                }
            }
        }

        if (defaultOrderPreviewDefinition != null)
            return defaultOrderPreviewDefinition;

        LogEx.e("No OrderPreviewDefinition found in config. Load default");
        return OrderPreviewDefinition.DEFAULT;
    }

    /**
     * Title sources in priority order: the preview definition's template, formatted against the
     * order, place and tour; else the translated orderPreviewElementName; else the freight label.
     * A trailing space is always ensured. infoNr is appended only when no template was used. So a
     * translated name "Order" with infoNr "17" gives "Order 17", while a template result "Order"
     * gives "Order ".
     */
    public String getOrderPreviewElementTitle(ContextWrapper context, TourMessage tour, Place place, Order order, OrderPreviewDefinition orderPreviewDefinition, LanguageTranslator translator, String infoNr) {
        String orderPreviewTitle;

        if (orderPreviewDefinition.orderPreviewElementTitle != null) {
            TourXmlAttributeSelector attributeSelector = new TourXmlAttributeSelector(order, place, tour);
            ValueByXmlAttributeSelectorWithTranslation valueProvider = new ValueByXmlAttributeSelectorWithTranslation(attributeSelector, translator);
            orderPreviewTitle = XmlValueBaseFormater.format(valueProvider, translator.translate(orderPreviewDefinition.orderPreviewElementTitle), context);
        } else if (orderPreviewElementName != null) {
            orderPreviewTitle = translator.translate(orderPreviewElementName);
        } else {
            orderPreviewTitle = context.getString(R.string.lbl_place_freight);
        }

        if (!orderPreviewTitle.endsWith(" "))
            orderPreviewTitle += " ";

        if (orderPreviewDefinition.orderPreviewElementTitle == null && infoNr != null)
            orderPreviewTitle += infoNr;

        return orderPreviewTitle;
    }

    /**
     * Falls back to the orders label resource when the XML gave no orderPreviewTitle attribute.
     */
    public String getOrderPreviewTitle(ContextWrapper context, LanguageTranslator translator) {
        return orderPreviewTitle == null ?
                context.getString(R.string.lbl_tour_place_orders) :
                translator.translate(orderPreviewTitle);
    }

    public boolean hasOrderFilters() {
        return orderFilters != null && orderFilters.size() > 0;
    }

    /**
     * A grouping element without an attributeName counts as no grouping.
     */
    public boolean hasOrderGrouping() {
        return orderGrouping != null && orderGrouping.attributeName != null;
    }

    public boolean isShowOrderPreviewElementTitleEnabled() {
        return showOrderPreviewElementTitle;
    }

}
