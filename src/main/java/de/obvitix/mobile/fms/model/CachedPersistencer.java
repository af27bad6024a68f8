package de.obvitix.mobile.fms.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps every value once read from the wrapped persistencer, so the algorithms can ask for their
 * settings on each sample without reading the store again. Later changes of the store are not
 * seen by this instance.
 */
public class CachedPersistencer implements IExtendedPersistencer {

	private final IExtendedPersistencer persistencer;
	/**
	 * Also holds keys that were not set (value null), so those are not read again either.
	 */
	private final Map<String, String> cache = new HashMap<String, String>();

	public CachedPersistencer(final IExtendedPersistencer persistencer) {
		this.persistencer = persistencer;
	}

	@Override
	public synchronized String loadString(final String key) {
		if (!cache.containsKey(key)) {
			cache.put(key, persistencer.loadString(key));
		}
		return cache.get(key);
	}
}
