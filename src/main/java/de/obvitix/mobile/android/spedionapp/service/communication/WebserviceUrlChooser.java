package de.obvitix.mobile.android.spedionapp.service.communication;

import de.obvitix.mobile.android.spedionapp.service.communication.fallback.IWebserviceUrlChooser;
import de.obvitix.mobile.android.spedionapp.util.log.LogEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the web service URL from a definition of one or more URLs separated by ';'. When the
 * current URL is not reachable, the next one is used, in turn.
 */
public class WebserviceUrlChooser implements IWebserviceUrlChooser {

	private final String urlDefinitionString;
	private final List<String> urls = new ArrayList<>();
	private int currentIndex = 0;

	public WebserviceUrlChooser(String webserviceUrls) {
		this.urlDefinitionString = webserviceUrls;
		if (webserviceUrls != null) {
			for (String url : webserviceUrls.split(";")) {
				if (url.trim().length() > 0) {
					urls.add(url.trim());
				}
			}
		}
	}

	/**
	 * @return the current URL, or null when none is defined
	 */
	@Override
	public synchronized String getUrl() {
		if (urls.isEmpty()) {
			return null;
		}
		return urls.get(currentIndex);
	}

	public int nrOfAvailableUrls() {
		return urls.size();
	}

	/**
	 * Switches to the next URL of the definition.
	 */
	public synchronized void setCurrentUrlIsNotReachable() {
		if (!urls.isEmpty()) {
			LogEx.w("Url not reachable: " + urls.get(currentIndex));
			currentIndex = (currentIndex + 1) % urls.size();
		}
	}

	protected String getUrlDefinitionString() {
		return urlDefinitionString;
	}
}
