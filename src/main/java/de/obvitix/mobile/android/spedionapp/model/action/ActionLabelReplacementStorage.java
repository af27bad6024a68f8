package de.obvitix.mobile.android.spedionapp.model.action;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.model.msg.tour.format.IValueByXmlAttributeNameSelector;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Values for the {variables} in action and input labels, for example the name of the trailer an
 * action is about.
 */
public class ActionLabelReplacementStorage implements IValueByXmlAttributeNameSelector, Serializable {

	private static final long serialVersionUID = 2987142377658211546L;

	private final HashMap<String, Object> values = new HashMap<String, Object>();

	/**
	 * A value added under an existing name replaces the old one.
	 */
	public void add(String name, Object value) {
		values.put(name, value);
	}

	@Override
	public Object getValueByXmlAttributeName(String xmlAttributeName, Context context) {
		return values.get(xmlAttributeName);
	}
}
