/*
 * One search-and-replace pair read from XML and applied by ReplacementTextFormat.
 */
package de.obvitix.mobile.android.spedionapp.model.msg.tour.view.format;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One replacement, e.g. &lt;ReplaceObject textToReplace="\n" replacement=" "/&gt;.
 */
@Root(strict = false)
public class ReplaceObject {

	@Attribute
	public String textToReplace;

	/**
	 * Without this attribute, matches are removed.
	 */
	@Attribute(required = false)
	public String replacement = "";
}
