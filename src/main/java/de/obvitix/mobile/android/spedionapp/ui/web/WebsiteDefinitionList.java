/*
 * Holds the configured website definitions, read as XML from the WEBSITE_DEFINITION preference,
 * and finds entries by visibility, by name or by allowed URL.
 */
package de.obvitix.mobile.android.spedionapp.ui.web;

import android.content.Context;

import de.obvitix.mobile.android.spedionapp.util.collection.CollectionHelper;
import de.obvitix.mobile.android.spedionapp.util.prefs.PrefsHelper;

import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root( name = "WebsiteDefinitionList", strict = false )
public class WebsiteDefinitionList {



	/**
	 * With inline = true the definitions sit directly under the root element, with no wrapping
	 * list element; the field stays null when none are present.
	 */
	@ElementList(inline = true, required = false)
	private List<WebsiteDefinition> webSites;

	public static WebsiteDefinitionList load(Context ctx) {
		return PrefsHelper.loadXmlPref(ctx, "WEBSITE_DEFINITION", WebsiteDefinitionList.class);
	}

	public List<WebsiteDefinition> getWebSites() {
		return webSites;
	}

	public void setWebSites(List<WebsiteDefinition> webSites) {
		this.webSites = webSites;
	}

	public List<WebsiteDefinition> getWebSitesVisibleForUser() {
		return CollectionHelper.filter(getWebSites(), WebsiteDefinition::isVisibleForUser);
	}

	/**
	 * Returns the first definition whose name equals this one exactly, or null when the list is
	 * missing or nothing matches.
	 */
	public WebsiteDefinition getWebsiteWithName(String name) {
		if (getWebSites() != null) {
			for (WebsiteDefinition wd : getWebSites()) {
				if (wd.getName().equals(name)) {
					return wd;
				}
			}
		}
		return null;
	}

	/**
	 * Takes the first definition in stored order whose filters allow the URL, so the order decides
	 * between definitions whose filters overlap.
	 */
	public WebsiteDefinition findWebsiteDefinitionByUrl(String currentUrl) {
		return CollectionHelper.firstOrDefault(webSites, website -> website.isURLAllowed(currentUrl));
	}
}
