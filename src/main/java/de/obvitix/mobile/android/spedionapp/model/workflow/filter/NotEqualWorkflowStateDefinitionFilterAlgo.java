/*
 * Activates a state when the configured attribute's text differs from the required value, with
 * null handled as a value of its own.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow.filter;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;

import java.util.List;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class NotEqualWorkflowStateDefinitionFilterAlgo extends AbstractWorkflowStateDefinitionFilterAlgo
{
    private static final long serialVersionUID = -8407959343981528621L;

    public NotEqualWorkflowStateDefinitionFilterAlgo()
    {
    }

    public boolean isWorkflowStateDefinitionActive(IValueByXmlAttributeNameSelector currentSelector, List<? extends IValueByXmlAttributeNameSelector> genericCollectionSelector, ContextWrapper contextWrapper, TourMessage currentTourMessage, Place currentPlace)
    {
        boolean result = false;

        String currentValue = getCurrentValue(currentSelector, contextWrapper);
        // When both are present this is plain case-sensitive inequality, so "a" against "A" is
        // true.
        if ((currentValue != null) && (requiredValue != null))
        {
            result = !(currentValue.equals(requiredValue));
        }
        else if ((currentValue != null) || (requiredValue != null))
        {
            // Exactly one side null counts as different. Both null stays false, so this is not
            // simply the negation of the Equal filter, which is also false in that case.
            result = true;
        }

        return result;
    }
}
