/*
 * Activates a state when the configured attribute's value is numerically at least the required
 * value. Both strings are parsed as double, so they are compared by number rather than as text.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow.filter;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;

import java.util.List;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class HigherOrEqualWorkflowStateDefinitionFilterAlgo extends AbstractWorkflowStateDefinitionFilterAlgo
{
    private static final long serialVersionUID = -3038184581964655592L;

    public HigherOrEqualWorkflowStateDefinitionFilterAlgo()
    {
    }

    @Override
    public boolean isWorkflowStateDefinitionActive(final IValueByXmlAttributeNameSelector currentSelector, final List<? extends IValueByXmlAttributeNameSelector> genericCollectionSelector, final ContextWrapper contextWrapper, final TourMessage currentTourMessage, final Place currentPlace)
    {
        boolean result = false;

        String currentValue = getCurrentValue(currentSelector, contextWrapper);
        // A null on either side yields false.
        if ((currentValue != null) && (requiredValue != null))
        {
            // Example: current "10" against required "9.5" gives 10.0 >= 9.5, which is true where
            // a text comparison would say otherwise. An empty or non-numeric string throws
            // NumberFormatException out of this method.
            result = (Double.parseDouble(currentValue) >= Double.parseDouble(requiredValue));
        }

        return result;
    }
}
