package de.obvitix.mobile.android.spedionapp.model.ui;

import java.util.HashMap;

import org.simpleframework.xml.ElementMap;
import org.simpleframework.xml.Root;

/**
 * The address of a help document per language; the entry with lang "default" serves every other
 * language.
 */
@Root(name = "HelpDownloadUrlConfig", strict = false)
public class HelpDownloadUrlConfig {

	@ElementMap(attribute = true, key = "lang", entry = "Url", inline = true, required = false)
	public HashMap<String, String> urls = new HashMap<String, String>();

	/**
	 * The URL for the language, else the default one, else null.
	 */
	public String getUrlForLanguage(String language) {
		String url = urls.get(language);
		return url != null ? url : urls.get("default");
	}
}
