/*
 * Maps one ContentProviderPref XML element to an object holding its required name attribute.
 */
package de.obvitix.mobile.android.spedionapp.model.content_provider;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

@Root(name = "ContentProviderPref", strict = false)
public class ContentProviderPref {

	@Attribute(name = "name", required = true)
	public String				name					= null;

}
