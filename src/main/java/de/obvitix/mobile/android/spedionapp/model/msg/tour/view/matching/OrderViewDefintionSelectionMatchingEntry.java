/*
 * Tests one order attribute, found by its XML attribute name through TourXmlAttributeSelector,
 * either for null/empty or for equality with a fixed string. With useOrginalValue set, the value
 * is first cached on the order. Later tests then read that cached string instead of looking it up
 * again.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.matching;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class OrderViewDefintionSelectionMatchingEntry {
	@Attribute(required = false)
	private Boolean isValueNullOrEmpty;

	@Attribute
	private String orderAttribute;

	@Attribute(required = false)
	private boolean useOrginalValue = false;

	@Attribute(required = false)
	private String value;

	private Object getValueByXmlAttributeName(Order order, Place place, TourMessage tourMessage, ContextWrapper context) {
		Object valueTmp;
		TourXmlAttributeSelector tourXmlAttributeSelector = new TourXmlAttributeSelector(order, place, tourMessage);
		valueTmp = tourXmlAttributeSelector.getValueByXmlAttributeName(getOrderAttribute(), context);
		return valueTmp;

	}

	public Boolean getIsValueNullOrEmpty() {
		return isValueNullOrEmpty;
	}

	public String getOrderAttribute() {
		return orderAttribute;
	}

	public String getValue() {
		return value;
	}

	public boolean isMatch(Order order, Place place, TourMessage tourMessage, ContextWrapper context) {
		Object valueTmp = null;
		// The first lookup stores the value's string form on the order, or null. Later calls
		// compare against that stored string even if the order's value has changed since.
		if (useOrginalValue) {
			if (order.hasOrginalValue(getOrderAttribute())) {
				valueTmp = order.getOrginalValue(getOrderAttribute());
			} else {
				valueTmp = getValueByXmlAttributeName(order, place, tourMessage, context);
				order.addOrginalValue(getOrderAttribute(), valueTmp != null ? valueTmp.toString() : null);
			}
		} else {
			valueTmp = getValueByXmlAttributeName(order, place, tourMessage, context);
		}

		// When isValueNullOrEmpty is set, the value attribute is ignored. If true, the test
		// matches only null or "". If false, it matches any non-null value, including "".
		if (getIsValueNullOrEmpty() != null) {
			if ((valueTmp == null || valueTmp.equals("")) && getIsValueNullOrEmpty()) {
				return true;
			}
			return valueTmp != null && !getIsValueNullOrEmpty();
		} else if (valueTmp == null) {
			return false;
		}

		// The comparison uses the value's string form, so an Integer 3 matches the value "3". A
		// missing value attribute never matches.
		return valueTmp.toString().equals(getValue());
	}
}
