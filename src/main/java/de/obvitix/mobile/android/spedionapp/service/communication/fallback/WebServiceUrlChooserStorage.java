package de.obvitix.mobile.android.spedionapp.service.communication.fallback;

import java.util.HashMap;

/**
 * Keeps the fallback state per URL definition for the whole process, so every chooser of the
 * same definition shares one error counter and fallback.
 */
public class WebServiceUrlChooserStorage {

	private static WebServiceUrlChooserStorage instance;

	private final HashMap<String, WebServiceUrlChooserStorageEntry> entries = new HashMap<>();

	public static synchronized WebServiceUrlChooserStorage getInstance() {
		if (instance == null) {
			instance = new WebServiceUrlChooserStorage();
		}
		return instance;
	}

	/**
	 * The entry of the definition, created on first use.
	 */
	public synchronized WebServiceUrlChooserStorageEntry getStorageEntry(String webserviceUrls) {
		WebServiceUrlChooserStorageEntry entry = entries.get(webserviceUrls);
		if (entry == null) {
			entry = new WebServiceUrlChooserStorageEntry(webserviceUrls);
			entries.put(webserviceUrls, entry);
		}
		return entry;
	}
}
