/*
 * Activates a state when the configured attribute is absent or empty, treating both the same;
 * requiredValue plays no part.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow.filter;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;

import java.util.List;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class IsNullWorkflowStateDefinitionFilterAlgo extends AbstractWorkflowStateDefinitionFilterAlgo
{
    private static final long serialVersionUID = -6318598366464449476L;

    public IsNullWorkflowStateDefinitionFilterAlgo()
    {
    }

    @Override
    public boolean isWorkflowStateDefinitionActive(final IValueByXmlAttributeNameSelector currentSelector, final List<? extends IValueByXmlAttributeNameSelector> genericCollectionSelector, final ContextWrapper contextWrapper, final TourMessage currentTourMessage, final Place currentPlace)
    {
        boolean result = false;

        String currentValue = getCurrentValue(currentSelector, contextWrapper);
        // Example: null or "" give true, while " " gives false because its length is 1. The result
        // is the opposite of the IsNotNull filter for the same input.
        if (currentValue == null)
        {
            result = true;
        }
        else
        {
            result = currentValue.length() == 0;
        }

        return result;
    }
}
