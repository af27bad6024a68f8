package de.obvitix.mobile.android.spedionapp.model.msg.tour.format;

import android.content.Context;

/**
 * Anything that can hand out a value for an XML attribute name (tour, place, order, selectors).
 */
public interface IValueByXmlAttributeNameSelector {

	/**
	 * Returns the value stored under the given XML attribute name, or null if there is none.
	 */
	public Object getValueByXmlAttributeName(String xmlAttributeName, Context context);
}
