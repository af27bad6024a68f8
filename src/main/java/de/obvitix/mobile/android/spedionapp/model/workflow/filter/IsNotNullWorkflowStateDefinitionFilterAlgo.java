/*
 * Activates a state when the configured attribute has a non-empty value; the required value is
 * ignored.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow.filter;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;

import java.util.List;

import org.simpleframework.xml.Root;

@Root(strict = false)

public class IsNotNullWorkflowStateDefinitionFilterAlgo extends AbstractWorkflowStateDefinitionFilterAlgo {
    private static final long serialVersionUID = -1556140710801540418L;

    public IsNotNullWorkflowStateDefinitionFilterAlgo() {
    }

    public boolean isWorkflowStateDefinitionActive(IValueByXmlAttributeNameSelector currentSelector, List<? extends IValueByXmlAttributeNameSelector> genericCollectionSelector, ContextWrapper contextWrapper, TourMessage currentTourMessage, Place currentPlace) {
        boolean result = false;
        String currentValue = this.getCurrentValue(currentSelector, contextWrapper);
        // Null or empty text gives false. Only the length is tested, so a single space " " counts
        // as present. For every input this is the exact negation of
        // IsNullWorkflowStateDefinitionFilterAlgo.
        if (currentValue != null) {
            result = currentValue.length() > 0;
        }

        return result;
    }
}
