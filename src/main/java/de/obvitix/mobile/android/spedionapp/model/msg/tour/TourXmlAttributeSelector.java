/*
 * Resolves XML attribute names against a tour hierarchy. A name prefixed "TOUR." is answered by
 * the held tour, "PLACE." by the held place, and any other name, or a prefixed name whose level is
 * unset, by the base entry (an order, place or tour). The static factories build the selector from
 * a place activity bundle. They pick the selected order of the selected place, else the place
 * itself, and in the fallback variant the tour alone. selectTourLevel applies the same prefix
 * routing to return the entry itself. selectAttachment uses that entry to find an incoming
 * attachment whose name matches the rest of the attribute name as a regex.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.bundle.PlaceActivityBundle;
import de.obvitix.mobile.android.spedionapp.model.msg.attachment.IAttachment;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelectorWithCacheSupport;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.LazyLoadingReflectionCache;
import de.obvitix.mobile.android.spedionapp.ui.action.ActionChooserInfos;
import de.obvitix.mobile.android.spedionapp.util.reflection.IReflectionOverwrite;

import java.util.regex.Pattern;

public class TourXmlAttributeSelector implements IValueByXmlAttributeNameSelector {

    /**
     * Returns null for null infos; otherwise delegates to the bundle variant, which can itself
     * return null.
     */
    public static TourXmlAttributeSelector create(final ActionChooserInfos actionChooserInfos) {
        if (actionChooserInfos != null) return create(actionChooserInfos.placeActivityBundle);
        else return null;
    }

    public static TourXmlAttributeSelector createWithTourFallback(final ActionChooserInfos actionChooserInfos) {
        if (actionChooserInfos != null)
            return createWithTourFallback(actionChooserInfos.placeActivityBundle);
        else return null;
    }

    /**
     * Answers unprefixed names; if it is null, getValueByXmlAttributeName returns null for those
     * names.
     */
    private final ITourEntry baseTourElement;
    /**
     * Set only by the cache-supporting constructor; overloads are chosen by static type, so the
     * factories here, which pass ITourEntry or TourMessage variables, leave it null.
     */
    private final LazyLoadingReflectionCache baseTourElementCache;

    /**
     * Optional levels for the "TOUR." and "PLACE." prefixes; when unset, prefixed names fall
     * through to the base entry with the prefix still attached.
     */
    private TourMessage tour;
    private Place place;


    // region Constructors

    public static TourXmlAttributeSelector create(final PlaceActivityBundle placeActivityBundle) {
        if (placeActivityBundle != null) {

            final Place place = placeActivityBundle.getSelectedPlace();

            // Prefers the selected order of the selected place, so order attributes win over place
            // attributes for unprefixed names.
            ITourEntry baseElement = placeActivityBundle.getSelectedOrder(place);

            if (baseElement == null) baseElement = place;

            // Null when the bundle has neither a selected order nor a place;
            // createWithTourFallback relies on that null to switch to the tour.
            if (baseElement != null)
                return new TourXmlAttributeSelector(baseElement, place, placeActivityBundle.tour);
            else return null;
        }
        return null;

    }

    public static TourXmlAttributeSelector createWithTourFallback(final PlaceActivityBundle placeActivityBundle) {
        // Das tour Level wird wenn etwas anderes gesetzt ist nur als Fallback benutzt.
        // Wenn wir uns auf dem Tour Level befinden wird dieses Level immer für alle Ebenen gesetzt.
        // Wenn wir uns auf dem Place oder Order Level befinden wird nur das PLACE. bzw TOUR. Level
        // benutzt um uns auf diese Elemente zu beziehen.

        TourXmlAttributeSelector tourXmlAttributeSelector = create(placeActivityBundle);
        // Reached when the bundle is null, or has no order and no place; the tour then serves as
        // base entry and as "TOUR." level.
        if (tourXmlAttributeSelector == null && placeActivityBundle != null && placeActivityBundle.tour != null) {
            tourXmlAttributeSelector = new TourXmlAttributeSelector(placeActivityBundle.tour, placeActivityBundle.tour);
        }
        return tourXmlAttributeSelector;
    }

    /**
     * @param baseTourElement Order, Place or Tour
     */
    public TourXmlAttributeSelector(final ITourEntry baseTourElement) {
        super();
        this.baseTourElement = baseTourElement;
        this.baseTourElementCache = null;
    }


    public TourXmlAttributeSelector(final ITourEntryWithCacheSupport baseTourElement) {

        super();
        this.baseTourElement = baseTourElement;
        // The entry must also implement IReflectionOverwrite, or this cast throws
        // ClassCastException.
        this.baseTourElementCache = new LazyLoadingReflectionCache((IReflectionOverwrite) baseTourElement);

    }

    /**
     * @param tour        tour
     * @param baseElement Order, Place or Tour
     */
    public TourXmlAttributeSelector(final ITourEntry baseElement, final TourMessage tour) {
        this(baseElement);
        this.tour = tour;
    }


    /**
     * @param tour        tour
     * @param place       place
     * @param baseElement Order, Place or Tour
     */
    public TourXmlAttributeSelector(final ITourEntry baseElement, final Place place, final TourMessage tour) {
        this(baseElement, tour);
        this.place = place;
    }

    public TourXmlAttributeSelector(final ITourEntryWithCacheSupport baseTourElement, final Place place, final TourMessage tour) {
        // Chains to the cache constructor and sets place and tour here, because the (ITourEntry,
        // TourMessage) chain would leave the cache null.
        this(baseTourElement);

        this.place = place;
        this.tour = tour;

    }


    // endregion


    @Override
    public Object getValueByXmlAttributeName(final String xmlAttributeName, final Context context) {


        // replace strips every occurrence, not only the prefix, so "TOUR.A.TOUR.B" is looked up on
        // the tour as "A.B".
        if (xmlAttributeName.startsWith("TOUR.")) {
            if (tour != null)
                return tour.getValueByXmlAttributeName(xmlAttributeName.replace("TOUR.", ""), context);
        }

        if (xmlAttributeName.startsWith("PLACE.")) {
            if (place != null)
                return place.getValueByXmlAttributeName(xmlAttributeName.replace("PLACE.", ""), context);
        }

        if (baseTourElement != null) {
            // Decided at run time; the cache passed may be null if the selector was built through
            // an ITourEntry constructor.
            if (baseTourElement instanceof IValueByXmlAttributeNameSelectorWithCacheSupport) {
                return ((IValueByXmlAttributeNameSelectorWithCacheSupport) baseTourElement).getValueByXmlAttributeName(xmlAttributeName, context, baseTourElementCache);
            } else {
                return baseTourElement.getValueByXmlAttributeName(xmlAttributeName, context);
            }
        }

        return null;
    }

    /**
     * Entfernt die Bezeichnung "TOUR." und "PLACE." aus dem Attributnamen.
     */
    private String removeTourLevel(String xmlAttributeName) {
        // Strips both markers anywhere in the name, so "TOUR.PLACE.Note" becomes "Note".
        return xmlAttributeName.replace("TOUR.", "").replace("PLACE.", "");
    }

    public ITourEntry selectTourLevel(final String xmlAttributeName) {

        if (xmlAttributeName == null) return null;

        if (xmlAttributeName.startsWith("TOUR.")) {
            if (tour != null)
                return tour;
        }

        if (xmlAttributeName.startsWith("PLACE.")) {
            if (place != null)
                return place;
        }

        // Unprefixed names, and prefixed ones whose level is unset, resolve to the base entry,
        // which may be null.
        return baseTourElement;

    }


    public IAttachment selectAttachment(final String xmlAttributeName) {

        final ITourEntry tourElement = selectTourLevel(xmlAttributeName);

        if (tourElement == null) return null;
        if (tourElement.getIncomingAttachments() == null) return null;
        if (tourElement.getIncomingAttachments().attachments == null) return null;

        // The remaining name is a regular expression; invalid syntax throws
        // PatternSyntaxException. matches() requires the whole attachment name to match, so
        // "TOUR.Delivery.*" finds "DeliveryNote.pdf" on the tour, while "Delivery" alone would
        // not.
        final Pattern p = Pattern.compile(removeTourLevel(xmlAttributeName));

        for (final IAttachment a : tourElement.getIncomingAttachments().attachments) {
            // The first attachment in list order that matches wins.
            if (p.matcher(a.getName()).matches()) return a;
        }

        return null;
    }



    public ITourEntry getBaseTourEntry() {
        // Falls back to the tour when no base entry was given.
        return baseTourElement != null ? baseTourElement : tour;
    }

}
