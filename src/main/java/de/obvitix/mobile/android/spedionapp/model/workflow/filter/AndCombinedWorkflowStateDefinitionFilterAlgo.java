/*
 * Combines nested filters as a logical AND through CollectionHelper.IsTrueForAll, which hands each
 * child the same selector, child collection, context, tour and place. The combined state is active
 * when the helper reports true for all of them. Children can themselves be And, Or or Child nodes,
 * so evaluation recurses through the configured tree.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow.filter;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;

import java.util.List;

public class AndCombinedWorkflowStateDefinitionFilterAlgo extends WorkflowStateDefinitionFilterAlgoList implements IWorkflowStateDefinitionFilterAlgo
{
    private static final long serialVersionUID = 7978102014096702406L;

    public boolean isWorkflowStateDefinitionActive(final IValueByXmlAttributeNameSelector currentSelector, final List<? extends IValueByXmlAttributeNameSelector> genericCollectionSelector, final ContextWrapper contextWrapper, final TourMessage currentTourMessage, final Place currentPlace)
    {
        // Starts true, so a null child list makes this node neutral inside an enclosing AND.
        boolean result = true;
        if (filterAlgos != null)
        {
            result = CollectionHelper.IsTrueForAll(filterAlgos, workflowStateDefinitionFilterAlgo -> workflowStateDefinitionFilterAlgo.isWorkflowStateDefinitionActive(currentSelector, genericCollectionSelector, contextWrapper, currentTourMessage, currentPlace));
        }
        return result;
    }
}
