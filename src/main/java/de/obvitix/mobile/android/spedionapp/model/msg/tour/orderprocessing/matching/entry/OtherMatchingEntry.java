package de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.matching.entry;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;

import org.simpleframework.xml.Root;

/**
 * Checks only the current (other) order or place against the value; the processed one is
 * ignored. The counterpart of SelfMatchingEntry.
 */
@Root(strict = false)
public class OtherMatchingEntry extends MatchingEntry {

	public OtherMatchingEntry() {
		super();
	}

	public OtherMatchingEntry(String attribute, String value) {
		super(attribute, value);
	}

	@Override
	public boolean isMatch(Order toProcessOrder, Order currentOrder, ContextWrapper context) {
		return isValueMatch(currentOrder.getValueByXmlAttributeName(getAttributeName(), context));
	}

	@Override
	public boolean isMatch(Place toProcessPlace, Place currentPlace, ContextWrapper context) {
		return isValueMatch(currentPlace.getValueByXmlAttributeName(getAttributeName(), context));
	}
}
