/*
 * Root of a filter tree: it holds the top-level filters, and isAllowed requires all of them to be
 * active, passing the same five arguments down to each. It does not implement
 * IWorkflowStateDefinitionFilterAlgo, so it cannot be nested inside another list.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow.filter;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;
import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class WorkflowStateDefinitionFilter extends WorkflowStateDefinitionFilterAlgoList implements Serializable
{
    private static final long serialVersionUID = 7354823212216063916L;

    public WorkflowStateDefinitionFilter()
    {
    }

    public boolean isAllowed(final IValueByXmlAttributeNameSelector currentSelector, final List<? extends IValueByXmlAttributeNameSelector> genericCollectionSelector, final ContextWrapper contextWrapper, final TourMessage currentTourMessage, final Place currentPlace)
    {
        // True for a null list; isValid is what distinguishes an unconfigured filter from one that
        // passes.
        boolean result = true;
        if (filterAlgos != null)
        {
            result = CollectionHelper.IsTrueForAll(filterAlgos,  f -> f.isWorkflowStateDefinitionActive(currentSelector, genericCollectionSelector, contextWrapper, currentTourMessage, currentPlace));
        }
        return result;
    }

    public boolean isValid()
    {
        // An empty list is invalid as well as a null one.
        return ((filterAlgos != null) && (filterAlgos.size() > 0));
    }
}
