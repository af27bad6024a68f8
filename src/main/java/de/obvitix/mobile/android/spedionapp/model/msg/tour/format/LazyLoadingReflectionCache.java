package de.obvitix.mobile.android.spedionapp.model.msg.tour.format;

import de.obvitix.mobile.android.spedionapp.util.reflection.IReflectionOverwrite;
import de.obvitix.mobile.android.spedionapp.util.reflection.ReflectionResult;

import java.util.HashMap;

/**
 * Collects the values of the wrapped object on first use and keeps them. Values changed on the
 * object afterwards are not seen, so a cache lives only as long as one formatting run.
 */
public class LazyLoadingReflectionCache implements IReflectionOverwrite {

	private final IReflectionOverwrite source;

	private HashMap<String, ReflectionResult> valuesWithFieldNameKey;
	private HashMap<String, ReflectionResult> valuesWithXmlAttributeNameKey;

	public LazyLoadingReflectionCache(IReflectionOverwrite source) {
		this.source = source;
	}

	@Override
	public HashMap<String, ReflectionResult> getAllValuesWithFieldNameKey() {
		if (valuesWithFieldNameKey == null) {
			valuesWithFieldNameKey = source.getAllValuesWithFieldNameKey();
		}
		return valuesWithFieldNameKey;
	}

	@Override
	public HashMap<String, ReflectionResult> getAllValuesWithXmlAttributeNameKey() {
		if (valuesWithXmlAttributeNameKey == null) {
			valuesWithXmlAttributeNameKey = source.getAllValuesWithXmlAttributeNameKey();
		}
		return valuesWithXmlAttributeNameKey;
	}
}
