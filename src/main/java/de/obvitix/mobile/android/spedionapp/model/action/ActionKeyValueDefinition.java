package de.obvitix.mobile.android.spedionapp.model.action;

import java.util.HashMap;
import java.util.Map;

import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * The preset values of key/value inputs, by attribute name, from the "ACTION_KEY_VALUE_DEFINITION"
 * preference.
 */
@Root(name = "keyValueDefinition", strict = false)
public class ActionKeyValueDefinition {

	@ElementMap(entry = "keyValue", key = "attribute", attribute = true, inline = true, required = false)
	public Map<String, String> values = new HashMap<String, String>();

	/**
	 * Null when no value is defined for the attribute.
	 */
	public String getValue(String attribute) {
		return values != null ? values.get(attribute) : null;
	}
}
