/*
 * Checks one nested filter against every element of the child collection and is active only when
 * all of them pass. Each element becomes the inner filter's current selector, and the inner filter
 * gets null as its collection. A Child filter nested directly inside this one therefore always
 * evaluates to false.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow.filter;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.List;

public class ChildAllWorkflowStateDefinitionFilterAlgo extends WorkflowStateDefinitionFilterAlgoList implements IWorkflowStateDefinitionFilterAlgo
{
    private static final long serialVersionUID = -6181283090515463978L;

    @Override
    public boolean isWorkflowStateDefinitionActive(final IValueByXmlAttributeNameSelector currentSelector, final List<? extends IValueByXmlAttributeNameSelector> genericCollectionSelector, final ContextWrapper contextWrapper, final TourMessage currentTourMessage, final Place currentPlace)
    {
        // Stays false when the filter list or the collection is null.
        boolean result = false;
        if (filterAlgos != null && genericCollectionSelector != null)
        {
            // Exactly one inner filter is allowed; an empty list or two or more only log an error
            // and return false.
            if (filterAlgos.size() == 1)
            {
                IWorkflowStateDefinitionFilterAlgo filterAlgo = filterAlgos.get(0);
                result = CollectionHelper.IsTrueForAll(genericCollectionSelector, value -> filterAlgo.isWorkflowStateDefinitionActive(value, null, contextWrapper, currentTourMessage, currentPlace));
            }
            else
            {
                LogEx.e("Config of ChildAllWorkflowStateDefinitionFilterAlgo is wrong. More than one internal filter defined.");
            }
        }
        return result;
    }
}
