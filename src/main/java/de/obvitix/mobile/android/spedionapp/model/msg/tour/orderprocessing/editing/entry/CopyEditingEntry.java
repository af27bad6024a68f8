/*
 * Copies one attribute, named by getAttributeName, from a source order or place to a target,
 * reading and writing through the XML-attribute accessors. A null source value clears the target
 * attribute.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.editing.entry;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class CopyEditingEntry extends EditingEntry {

    @Override
    public void edit(Order fromOrder, Order toOrder, ContextWrapper contextWrapper) {
        // The read happens outside the try, so a failure while reading reaches the caller, while a
        // failure while writing is only logged.
        final Object value = fromOrder.getValueByXmlAttributeName(getAttributeName(), contextWrapper);
        try {
            if (value != null) {
                toOrder.setValueByXmlAttributeName(getAttributeName(), value);
                // Only a copied non-null value updates the input's done flag. Clearing the
                // attribute leaves that flag as it was.
                setCheckAsDone(toOrder);
            } else {
                toOrder.setValueByXmlAttributeName(getAttributeName(), null);
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
    }

    @Override
    public void edit(Place fromPlace, Place toPlace, ContextWrapper contextWrapper) {
        // The place variant never touches a done flag; it only copies or clears.
        final Object value = fromPlace.getValueByXmlAttributeName(getAttributeName(), contextWrapper);
        try {
            if (value != null) {
                toPlace.setValueByXmlAttributeName(getAttributeName(), value);
            } else {
                toPlace.setValueByXmlAttributeName(getAttributeName(), null);
            }
        } catch (Exception e) {
            LogEx.e(e);
        }
    }


}
