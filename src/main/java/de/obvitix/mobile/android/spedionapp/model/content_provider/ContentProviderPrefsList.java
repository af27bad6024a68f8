/*
 * Collects the ContentProviderPref elements placed directly under a ContentProviderPrefsList root
 * and answers whether a given name is among them.
 */
package de.obvitix.mobile.android.spedionapp.model.content_provider;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "ContentProviderPrefsList", strict = false)
public class ContentProviderPrefsList {

	@ElementList(inline = true, name = "ContentProviderPref", required = false)
	public List<ContentProviderPref>	prefsList	= new ArrayList<ContentProviderPref>();

	public boolean contains(String preferenceName) {
		if (prefsList != null) {
			for (ContentProviderPref curPref : prefsList) {
				// Entries with a null name never match, and preferenceName must be non-null once
				// an entry with a name is reached.
				if ((curPref.name != null) && preferenceName.equals(curPref.name)) {
					return true;
				}
			}
		}
		return false;
	}

}
