package de.obvitix.mobile.android.spedionapp.model.msg.tour.packaging;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourMessage;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.TourXmlAttributeSelector;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Matches when the attribute (of the order, or with TOUR. or PLACE. of tour or place) has the
 * given value. With isValueNullOrEmpty set, only whether there is a value counts.
 */
@Root(strict = false)
public class PackagingManagementOrderMatchingEntry {

	@Attribute
	public String attribute;

	@Attribute(required = false)
	public String value;

	@Attribute(required = false)
	public Boolean isValueNullOrEmpty;

	public boolean isMatch(Order order, Place place, TourMessage tour, ContextWrapper context) {
		Object attributeValue = new TourXmlAttributeSelector(order, place, tour).getValueByXmlAttributeName(attribute, context);
		boolean isEmpty = attributeValue == null || attributeValue.toString().length() == 0;
		if (isValueNullOrEmpty != null) {
			return isEmpty == isValueNullOrEmpty;
		}
		return !isEmpty && attributeValue.toString().equals(value);
	}
}
