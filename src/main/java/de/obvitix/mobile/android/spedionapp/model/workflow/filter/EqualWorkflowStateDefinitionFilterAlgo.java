/*
 * Activates a state when the selector's text for the configured attribute matches the configured
 * value exactly, using case-sensitive String.equals.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow.filter;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;

import java.util.List;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class EqualWorkflowStateDefinitionFilterAlgo extends AbstractWorkflowStateDefinitionFilterAlgo
{
    private static final long serialVersionUID = 9003773876907927142L;

    public EqualWorkflowStateDefinitionFilterAlgo()
    {
    }

    @Override
    public boolean isWorkflowStateDefinitionActive(final IValueByXmlAttributeNameSelector currentSelector, final List<? extends IValueByXmlAttributeNameSelector> genericCollectionSelector, final ContextWrapper contextWrapper, final TourMessage currentTourMessage, final Place currentPlace)
    {
        boolean result = false;

        String currentValue = getCurrentValue(currentSelector, contextWrapper);
        // Either side null gives false, even when both are null. No number normalisation happens:
        // a current value 5 turns into "5", which does not equal a required "5.0".
        if ((currentValue != null) && (requiredValue != null))
        {
            result = currentValue.equals(requiredValue);
        }

        return result;
    }
}
