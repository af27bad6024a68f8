/*
 * Base for XML-configured edits that change one attribute on an order or a place. Subclasses
 * implement both edit variants. The shared fields name the target attribute and hold an optional
 * fixed value and an optional done flag to apply afterwards.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.editing.entry;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;

import org.simpleframework.xml.Attribute;

public abstract class EditingEntry {
    @Attribute(required = false)
    private Boolean checkDone;
    @Attribute(required = false)
    private String attribute;
    @Attribute(required = false)
    private String orderAttribute;
    @Attribute(required = false)
    private String value;

    public abstract void edit(Order fromOrder, Order toOrder, ContextWrapper contextWrapper);
    public abstract void edit(Place fromPlace, Place toPlace, ContextWrapper contextWrapper);

    public String getAttributeName() {
        // orderAttribute wins when both are set. If neither is present the name is null and is
        // passed on unchanged.
        return orderAttribute != null ? orderAttribute: attribute;
    }

    public Boolean getCheckDone() {
        return checkDone;
    }

    public String getValue() {
        return value;
    }

    /**
     * Three states: null leaves the input's done state untouched, true marks it done and false
     * marks it undone, always for the attribute named by getAttributeName.
     */
    protected void setCheckAsDone(Order toOrder) {
        if (getCheckDone() != null) {
            if (getCheckDone()) {
                toOrder.setInputAsDone(getAttributeName());
            } else {
                toOrder.setInputAsUndone(getAttributeName());
            }
        }

    }

    public void setCheckDone(Boolean checkDone) {
        this.checkDone = checkDone;
    }

}
