package de.obvitix.mobile.android.spedionapp.service.communication.fallback;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * One mapping of the fallback config: the part of the URL to replace and its replacement.
 */
@Root(name = "Url", strict = false)
public class WebserviceFallbackUrl {

	@Attribute(name = "old")
	private String oldUrl;

	@Attribute(name = "new")
	private String newUrl;

	public String getOldUrl() {
		return oldUrl;
	}

	public String getNewUrl() {
		return newUrl;
	}
}
