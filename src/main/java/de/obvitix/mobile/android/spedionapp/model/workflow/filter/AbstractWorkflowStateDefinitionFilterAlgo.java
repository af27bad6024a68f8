/*
 * Shared base for the single-value filters, whose subclasses supply the comparison. Two XML
 * attributes configure it: attribute names what to read from the selector, and value gives the
 * expected text.
 */
package de.obvitix.mobile.android.spedionapp.model.workflow.filter;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;

import org.simpleframework.xml.Attribute;

public abstract class AbstractWorkflowStateDefinitionFilterAlgo implements IWorkflowStateDefinitionFilterAlgo
{
    private static final long serialVersionUID = 497662875283419571L;
    @Attribute(required = false)
    public String attribute;

    @Attribute(name = "value", required = false)
    public String requiredValue;

    /**
     * Returns null when the selector has nothing for that name, otherwise the value's toString
     * form.
     */
    public String getCurrentValue(IValueByXmlAttributeNameSelector selector, ContextWrapper contextWrapper)
    {
        String currentValue = null;
        Object value = selector.getValueByXmlAttributeName(attribute, contextWrapper);
        if (value != null)
        {
            currentValue = value.toString();
        }
        return currentValue;
    }
}
