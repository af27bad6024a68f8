/*
 * Serializable holder for a tour, a place and a base tour entry, the same three levels a
 * TourXmlAttributeSelector routes between; it has public fields, no behaviour, and any field may
 * be null.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour;

import java.io.Serializable;

public class TourXmlAttributeSelectorParameters implements Serializable {

    public TourMessage tour;
    public Place place;
    public ITourEntry baseTourElement;


    public TourXmlAttributeSelectorParameters() {
        super();
    }

    public TourXmlAttributeSelectorParameters(final TourMessage tour, final Place place, ITourEntry baseTourElement) {
        super();
        this.tour = tour;
        this.place = place;
        this.baseTourElement = baseTourElement;
    }



}
