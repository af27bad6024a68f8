/*
 * Tests only the order or place being processed against the configured expected value through the
 * base class's isValueMatch, while currentOrder and currentOrderPlace are ignored. The attribute
 * is resolved by name through getAttributeName, which prefers orderAttribute over attribute.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.matching.entry;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class SelfMatchingEntry extends MatchingEntry {
	/**
	 * (Public) Konstruktor (für Serialisierungs-Zwecke)
	 */
	public SelfMatchingEntry() {
		super();
	}

	/**
	 * (Public) Konstruktor
	 */
	public SelfMatchingEntry(String attribute, String value) {
		super(attribute,value);
	}

	@Override
	public boolean isMatch(Order toProcessOrder, Order currentOrder, ContextWrapper context) {
		Object toProcessOrderValue = toProcessOrder.getValueByXmlAttributeName(getAttributeName(), context);
		
		// When isValueNullOrEmpty is set, only null or non-null is checked; otherwise the value's
		// string form must equal getValue().
		return isValueMatch(toProcessOrderValue);
		
	}

	@Override
	public boolean isMatch(Place toProcessOrderPlace,Place currentOrderPlace, ContextWrapper context) {
		Object toProcessOrderPlaceValue = toProcessOrderPlace.getValueByXmlAttributeName(getAttributeName(), context);

		return isValueMatch(toProcessOrderPlaceValue);
	}

}
