/*
 * Contract shared by every filter node, leaf or composite; it extends Serializable so whole filter
 * trees can be Java-serialized.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow.filter;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;

import java.io.Serializable;
import java.util.List;

public interface IWorkflowStateDefinitionFilterAlgo extends Serializable
{
    /**
     * Leaf filters read currentSelector, Child filters iterate genericCollectionSelector, and the
     * tour and place serve place-position checks.
     */
    public boolean isWorkflowStateDefinitionActive(final IValueByXmlAttributeNameSelector currentSelector, final List<? extends IValueByXmlAttributeNameSelector> genericCollectionSelector, final ContextWrapper contextWrapper, final TourMessage currentTourMessage, final Place currentPlace);
}
