/*
 * Writes the entry's fixed value attribute into the target order or place and ignores the source
 * object entirely. A missing value attribute writes null.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.editing.entry;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class SetValueEditingEntry extends EditingEntry {


    @Override
    public void edit(Order fromOrder, Order toOrder, ContextWrapper contextWrapper) {
        try {
            toOrder.setValueByXmlAttributeName(getAttributeName(), this.getValue());
            // This step runs only if the write did not throw, since any exception jumps straight
            // to logging. The place variant has no done-flag step.
            setCheckAsDone(toOrder);
        } catch (Exception e) {
            LogEx.e(e);
        }

    }

    @Override
    public void edit(Place fromPlace, Place toPlace, ContextWrapper contextWrapper) {
        try {
            toPlace.setValueByXmlAttributeName(getAttributeName(), this.getValue());
        } catch (Exception e) {
            LogEx.e(e);
        }
    }
}
