/*
 * Combines nested filters as a logical OR through CollectionHelper.IsTrueForAny. Each child
 * receives the unchanged arguments, and the node is active when any child reports true.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow.filter;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;

import java.util.List;

public class OrCombinedWorkflowStateDefinitionFilterAlgo extends WorkflowStateDefinitionFilterAlgoList implements IWorkflowStateDefinitionFilterAlgo
{
    private static final long serialVersionUID = -2898943346564579305L;

    public boolean isWorkflowStateDefinitionActive(final IValueByXmlAttributeNameSelector currentSelector, final List<? extends IValueByXmlAttributeNameSelector> genericCollectionSelector, final ContextWrapper contextWrapper, final TourMessage currentTourMessage, final Place currentPlace)
    {
        // Starts true, so a missing list makes this node pass, unlike an OR over nothing, which
        // would usually be false.
        boolean result = true;
        if (filterAlgos != null)
        {
            result = CollectionHelper.IsTrueForAny(filterAlgos, f -> f.isWorkflowStateDefinitionActive(currentSelector, genericCollectionSelector, contextWrapper, currentTourMessage, currentPlace));
        }
        return result;
    }
}
