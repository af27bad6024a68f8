/*
 * Matches two orders, or two places, when both yield a non-null value for the configured attribute
 * name and those values have identical string forms. The attribute name comes from the base
 * class's getAttributeName, which prefers orderAttribute over attribute. The expected value is
 * left null because the comparison is between the two objects, not against a fixed value.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.orderprocessing.matching.entry;

import android.content.ContextWrapper;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.Order;
import de.obvitix.mobile.android.spedionapp.model.msg.tour.Place;

import org.simpleframework.xml.Root;

@Root(strict = false)
public class EqualMatchingEntry extends MatchingEntry {
	/**
	 * (Public) Konstruktor (für Serialisierungs-Zwecke)
	 */
	public EqualMatchingEntry(){
		super();
	}
	
	/**
	 * (Public) Konstruktor
	 */
	public EqualMatchingEntry(String attribute){
		super(attribute,null);
	}
	
	@Override
	public boolean isMatch(Order toProcessOrder,Order currentOrder, ContextWrapper context) {
		Object toProcessOrderValue = toProcessOrder.getValueByXmlAttributeName(getAttributeName(), context);
		Object currentOrderValue = currentOrder.getValueByXmlAttributeName(getAttributeName(), context);
		
		// A null on either side gives false, so two missing values never match; comparing toString
		// results lets an Integer 5 match a String "5".
		return ((toProcessOrderValue != null && currentOrderValue != null) && toProcessOrderValue.toString().equals(currentOrderValue.toString()));
	}

	@Override
	public boolean isMatch(Place toProcessOrderPlace, Place currentOrderPlace,ContextWrapper context) {
		Object toProcessOrderPlaceValue = toProcessOrderPlace.getValueByXmlAttributeName(getAttributeName(), context);
		Object currentOrderPlaceValue = currentOrderPlace.getValueByXmlAttributeName(getAttributeName(), context);
		
		// Same rule as the order variant, applied to the place attribute values.
		return ((toProcessOrderPlaceValue != null && currentOrderPlaceValue != null) && toProcessOrderPlaceValue.toString().equals(currentOrderPlaceValue.toString()));

	}
}
