/*
 * Activates a state depending on whether currentPlace is the tour's last place not yet completed,
 * as TourMessage.isLastNotCompletedPlace decides. The attribute field and the selectors are not
 * used.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow.filter;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;

import java.util.List;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class IsLastNotCompletedPlaceWorkflowStateDefinitionFilterAlgo extends AbstractWorkflowStateDefinitionFilterAlgo
{
    private static final long serialVersionUID = 3987572434476267649L;

    public IsLastNotCompletedPlaceWorkflowStateDefinitionFilterAlgo()
    {
    }

    @Override
    public boolean isWorkflowStateDefinitionActive(final IValueByXmlAttributeNameSelector currentSelector, final List<? extends IValueByXmlAttributeNameSelector> genericCollectionSelector, final ContextWrapper contextWrapper, final TourMessage currentTourMessage, final Place currentPlace)
    {
        boolean result = false;
        // Boolean.parseBoolean yields true only for "true" in any case, so a missing or different
        // value selects the not-last case. currentTourMessage must be non-null.
        result = currentTourMessage.isLastNotCompletedPlace(currentPlace) == Boolean.parseBoolean(requiredValue);
        return result;
    }
}
