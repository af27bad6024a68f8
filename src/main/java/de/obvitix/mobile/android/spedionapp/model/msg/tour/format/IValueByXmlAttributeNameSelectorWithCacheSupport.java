package de.obvitix.mobile.android.spedionapp.model.msg.tour.format;

import android.content.Context;

/**
 * Selector that can read its reflected values from a {@link LazyLoadingReflectionCache} instead of
 * collecting them again on every lookup.
 */
public interface IValueByXmlAttributeNameSelectorWithCacheSupport extends IValueByXmlAttributeNameSelector {

	/**
	 * A null cache makes the lookup work as without cache.
	 */
	public Object getValueByXmlAttributeName(String xmlAttributeName, Context context, LazyLoadingReflectionCache cache);
}
